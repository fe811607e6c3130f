/*
 * Shows search-help results in a Swing table and reports selection changes to listeners through
 * the inherited fire method. A table accessor supplies the data, attributes and conditions. A
 * SelectionTableModel wraps the accessor, and a SelectionTable inside a PolyTablePanel renders it.
 * In single mode the control listens to the table's row selection, and in multiple mode it listens
 * to property changes of the model's checked objects. update rebuilds the model, fetches data on a
 * pool thread, applies it on the Swing event thread and then restores the initial selection.
 */
package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.f4.AbstractSelectionControl;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PersonalizeTableSelectionControlAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SearchTableTextAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * <p>Title: TableSelectionControl</p>
 * <p>Description: A standard table view for display operations. There are
 * two operational modes available:
 * <p>
 * In <i>single selection mode</i> (the default) a list of selectable data is
 * displayed. Only one row may be marked, and a search field that searches this
 * selectable data is provided.
 * </p>
 * <p>
 * In <i>multiple selection mode</i> a column containing checkboxes is
 * displayed. A user may select an arbitrary number of these checkboxes, each
 * of which is considered selected object.
 * </p>
 */
public class TableSelectionControl extends AbstractSelectionControl
  implements PropertyChangeListener, ListSelectionListener, TableModelListener,
             ITableSelectionControl {
  
  /** 
   * Supplies values and meta information contained in this
   * <code>Table</code>
   */
  private final ITableAccessor valueAccessor;

  /** Stores data contained in the table and transforms it to a
   *  <code>TableModel</code> on request. 
   */
  private SelectionTableModel model;

  /** Table rendering the data */
  private final SelectionTable table;
    
  /** Whether no row is currently selected */
  private boolean nothingSelected = true;
  
  /**
   * Controls the refresh action, which reports itself disabled while this is true. Both the
   * success path and the BaseException path of update set it back to false.
   */
  private boolean updateRunning = false;
  
  /** <code>PolyTablePanel</code> contained in the Panel <code>this</code> */
  private final PolyTablePanel polyTablePanel;
  
  // this member remembers an object which should be selected initially
  private Object oInitiallySelected = null;
  
  // this member remembers a couple of objects which should be selected
  // initially
  private List initiallySelectedObjects = Collections.EMPTY_LIST;
  
  public TableSelectionControl () {
    this (null, null);
  }
  
  public TableSelectionControl (String personalizationContext) {
    this (null, personalizationContext);
  }
  
  public TableSelectionControl (ITableAccessor valueAccessor) {
    this (valueAccessor, null);
  }
    
  public TableSelectionControl (ITableAccessor valueAccessor, 
                                String personalizationContext) {
    this.setPersonalizationContext(personalizationContext);
    // Without an accessor a DefaultTableAccessor is used, so valueAccessor is never null
    // afterwards.
    if (valueAccessor == null) {
      valueAccessor = new DefaultTableAccessor();
    }
    this.valueAccessor = valueAccessor;
    this.model = new SelectionTableModel (valueAccessor);
    // Registered so that structural changes of the model reach tableChanged, which then installs
    // the table agents again.
    this.model.addTableModelListener(this);
    this.table = new SelectionTable(this.model);
    this.polyTablePanel = new PolyTablePanel(this.table);
    this.table.getSelectionModel().addListSelectionListener(this);
    this.table.addMouseListener(new MouseAdapter() {
      public final void mouseClicked(MouseEvent e) {
        // A double-click counts as selection plus confirmation only in single selection mode. In
        // multiple mode the checkboxes carry the choice and no event is fired.
        if (e.getClickCount() == 2) {
          if (!model.isMultipleSelectionEnabled()) {
            fire(new PropertyChangeEvent(this, 
              "User has selected something and confirmed",
              Boolean.FALSE, Boolean.TRUE));
          }
        }  
      }
    });
    this.table.setName("F4DialogElementID.TABLE_SELECTION_CONTROL");
  }
  
  public final List getSelectedObjects() {
    // Multiple mode returns the rows checked in the model, and single mode returns the rows marked
    // in the table.
    if (this.model.isMultipleSelectionEnabled()) {
      return this.model.getCheckedObjects();
    } else {
      return this.table.getSelectedObjects();
    }
  }
  
  /**
   * Remembers an object which should be selected initially.
   */
  public final void setInitiallySelectedObject (Object object) {
    this.oInitiallySelected = object;
  }
  
  /**
   * Remembers a couple of objects which should be selected initially.
   */
  public final void setInitiallySelectedObjects (List selectedObjects) {
    this.initiallySelectedObjects = selectedObjects;
  }
  
  /**
   * Switches between single and multiple selection mode and listens either
   * to the table's row selection or to the model's checked objects.
   */
  public final void setMultipleSelectionEnabled (boolean multipleSelectionEnabled) {
    this.model.setMultipleSelectionEnabled(multipleSelectionEnabled);
    if (multipleSelectionEnabled) {
      // Only one source of selection events is kept. In multiple mode the row selection is
      // ignored, and changes to the model's checked objects arrive through propertyChange instead.
      this.table.getSelectionModel().removeListSelectionListener(this);
      model.addPropertyChangeListener(this);
    } else {
      this.table.getSelectionModel().addListSelectionListener(this);
      this.model.removePropertyChangeListener(this);
    }
  }
  
  public final void setData(List data) {
    this.valueAccessor.setData(data);
    adjustColumnLayout(table);
  }
  
  public final JPanel getPanel() {
    return this.polyTablePanel;
  }
  
  public final void valueChanged (ListSelectionEvent e) {
    if (!e.getValueIsAdjusting()) {
      // The event fires only when the empty state flips. Example: nothingSelected is true and two
      // rows become selected, so true ^ false is true, the flag becomes false and an event with
      // old value true and new value false is fired. Selecting a third row then gives false ^
      // false, so nothing is fired.
      if (this.nothingSelected ^ this.table.getSelectedRowCount() == 0) {
        // table: "nothing selected" xor "no row selected"
        Boolean oldValue = this.nothingSelected;
        this.nothingSelected = !this.nothingSelected;
        fire(new PropertyChangeEvent(this, "Nothing currently selected", 
          oldValue, this.nothingSelected));
      }
    }
  }
  
  public final IAttribute[] getAdmissibleAttributes() {
    return this.valueAccessor.getAdmissibleAttributes();
  }

  public final ISearchCondition[] getAdmissibleConditions() {
    return this.valueAccessor.getAdmissibleConditions();
  }
  
  public void update (final Component parentComponent) {
    // Set cursor for loading time
    setCursor(parentComponent,
              Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The mode is saved because a fresh model replaces the old one below, and the mode must be
    // applied again to that model and to the listeners.
    boolean multipleSelectionEnabled = 
      model.isMultipleSelectionEnabled();
    // The listener moves from the old model to the new one, so only the model shown in the table
    // reports changes to this control.
    model.removeTableModelListener(this);
    model = new SelectionTableModel (valueAccessor);
    model.addTableModelListener(this);
    table.setModel(model);
    adjustTable();
    setMultipleSelectionEnabled(multipleSelectionEnabled);
		
    // valueAccessor.getData runs on a pool thread so the dialog stays responsive. Everything that
    // touches the model, the table or the dialog is posted back to the event thread with
    // invokeLater.
    ThreadPool.getInstance ().addRequest (new Task (new Runnable() {
      public void run() {
        try {
          final List data = valueAccessor.getData();
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              updateRunning = false;
              model.setData(data);
    		      // The initially remembered object is selected here, and its row index is used
    		      // afterwards to scroll that row into view.
    		      int iRow = 
                table.selectRowOfObject(oInitiallySelected);
              // Checked objects are restored only in multiple mode and only when a non-empty list
              // was remembered, so the default empty list is skipped.
              if (model.isMultipleSelectionEnabled() && 
                  !initiallySelectedObjects.equals(Collections.EMPTY_LIST)) {
                model.setCheckedObjects(initiallySelectedObjects);
              }
              table.scrollToRow(iRow);
              adjustColumnLayout(table);
              setCursor(parentComponent,
                        Cursor.getDefaultCursor());
            }
          });
        } catch (final BaseException e) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              setCursor(parentComponent,
                        Cursor.getDefaultCursor());
              updateRunning = false;
  			      // The severity is raised to at least FATAL. A severity whose priority is lower
  			      // than FATAL's is replaced, and a higher one is kept.
  			      if (Level.FATAL.getPriority() > e.getSeverity().getPriority()) {
              e.setSeverity (Level.FATAL);
    				}
    				// The error dialog is shown on the event thread, with the parent component as
    				// its owner.
    				Guitilities.showExceptionDialog (e, parentComponent,
                BabelMessage.createString(
                  "com.sap.aii.ib.gui.f4.rb_F4.GETTING_VALUES_FAILED"));
            }  
          });
        } catch (Exception e) {
          // For exceptions other than BaseException only the cursor is reset, and no dialog is
          // shown.
          setCursor(parentComponent,
                    Cursor.getDefaultCursor());
        }
      }  
    }));
  }

  public final void setUsedConditions (ISearchCondition[] conditions) {
    this.valueAccessor.setUsedConditions(conditions);
  }
  
  public final ISearchCondition[] getUsedConditions() {
    return this.valueAccessor.getUsedConditions();
  }
  
  public final void setOriginalConditions (ISearchCondition[] conditions) {
    this.valueAccessor.setOriginalConditions(conditions);
  }
  
  public final ISearchCondition[] getOriginalConditions() {
    return this.valueAccessor.getOriginalConditions();
  }
  
  public final IAttribute[] getUsedAttributes() {
    return this.valueAccessor.getUsedAttributes();
  }
  
  public final void setUsedAttributes (String[] attributeIds) {
    this.valueAccessor.setUsedAttributes(attributeIds);
  }
  
  /**
   * Forwards property changes of the table model to this control's listeners.
   */
  public void propertyChange (PropertyChangeEvent evt) {
    // Registered on the model only while multiple mode is on, as set up in
    // setMultipleSelectionEnabled.
    fire(evt);
  }
  
  private void setCursor (Component f4Dialog, Cursor cursor) {
    // Setting the header cursor to null makes the header inherit its cursor from its parent
    // instead of keeping a cursor of its own.
    table.getTableHeader().setCursor(null);
    f4Dialog.setCursor(cursor);
  } 
  
  private void adjustTable() {
    // If a DefaultCoordinatorAgent exists, it removes the agents left by an earlier call before
    // the set below is added again.
    ITableAgent[] agents = table.getTableAgent(DefaultCoordinatorAgent.class);
    if (agents.length > 0) {
      ((DefaultCoordinatorAgent) agents[0]).removeAgents();
    }
    table.addTableAgent(new PopupMenuAgent(), true);
    table.addTableAgent(new UpdateAgent(), true);
    table.addTableAgent(new AdjustColumnsAgent(), true);
    table.addTableAgent(new SortableTableModelAgent(), true);
    table.addTableAgent(new SearchTableTextAgent(true), true);
    // column personalization is only offered in the repository
    if (getPersonalizationContext() != null &&
        ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
      table.addTableAgent(
        new PersonalizeTableSelectionControlAgent(getPersonalizationContext()), true);
    } else {
      table.getTableHeader().setReorderingAllowed(false);      
    }
  }
  
  private void adjustColumnLayout (JTable table) {
    try {
      // In the repository the column widths are left as they are, and elsewhere they are fitted to
      // the content. If getApplicationId returns null, equals throws NullPointerException and the
      // catch fits the widths anyway.
      if (!ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
       Guitilities.adjustColumnWidth(table);
      }
    } catch (NullPointerException e) {
      Guitilities.adjustColumnWidth(table);
    }
  }    
  
  /**
   * Adds a refresh action to the table's agents, and adjustTable installs a new instance of this
   * agent on each call.
   */
  private class UpdateAgent extends AbstractTableAgent {
    
    UpdateAgent() {
      addAction(new UpdateSearchResult(this));
    }
    
    private class UpdateSearchResult extends TableAction {
      public UpdateSearchResult(ITableAgent owner) {
        super(ToolkitIcons.REFRESH,
              BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.UPDATE_SEARCH_RESULT"),
              BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.UPDATE_SEARCH_RESULT"));
        setOwner(owner);
        // Pressing F5 triggers the refresh in the same way as the menu entry.
        setAccelerator(
          KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
      } 
  
      public void actionPerformed(ActionEvent e) {
        // Reloads the data using the panel that holds the table as parent component, so that panel
        // also receives the wait cursor.
        TableSelectionControl.this.update(getPanel());
      }
  
      public boolean isEnabled() {
        return !updateRunning;
      }
    }
  }
    
  public void tableChanged (TableModelEvent e) {
    // A first row of -1 is TableModelEvent.HEADER_ROW, which signals a change of structure, so the
    // agents are set up again for the new columns.
    if (e.getFirstRow() == -1) adjustTable();
  }
    
}
