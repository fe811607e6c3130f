/*
 * Shows the elements of a Container as rows of an editable PolyTable and keeps the table, the
 * container and the registered ContainerUIListener objects in step. Callers first set categories,
 * column flags and removed actions, then call init. It builds the column template, the table
 * model, the table with its agents and toolbar actions, drag and drop, and some default attribute
 * values. refresh(Container, boolean) then loads the rows the template builds from the container.
 * Keyboard navigation shares the cursor fields nxtrow and nxtcol with mouse presses and the add
 * and delete actions. Veto checks, notifications and where-used queries go to the registered
 * listeners, and the defaults-and-filters map fills in values for new elements and decides which
 * elements pass the filter.
 */
package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.gui.container.columnmodels.ContainerCategoryColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerConstantColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerCustomisedCategoryColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerDescriptionColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerMultilineColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerNameColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerParameterColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerScopeColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerSymbolColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerTypeColumn;
import com.sap.aii.ib.gui.container.columnmodels.ContainerWhereusedColumn;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.util.DropDialogForInnerObjects;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.DndGenericTarget;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.IGenericIBTargetListener;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel, which creates the container user interface.
 */

public class ContainerPanel extends JPanel implements ContainerUIListener, IGenericIBTargetListener  {
	
	//------------------------------------------
  	// instance variables
  	//------------------------------------------
		
	/** Collection of Category (DTYPE)names and the class used in that column */
	private HashMap categoryColl = new HashMap();
	
	/**
	 * XSD simple type names collected by addSimpleTypes. A name enters only once and only if
	 * ContainerHelper.isValidXsdType accepts it.
	 */
	private ArrayList simpletypeColl = new ArrayList();
	/** default Category (DTYPE) set. If there are multiple categories then this is the default Category */
	private String defaultCategory = null;
	
	/** Editable */
	private boolean isEditable = false;
	
	/** hasMultilineColumn */
	private boolean hasMultiline = true;
	
	/** hasParameterColumn */
	private boolean hasParameter = false;
	
	/** hasVariableColumn */
	private boolean hasVariable = true;
	
	/** hasSymbolColumn */
	private boolean hasSymbols = false;
	
	/** hasConstantColumn */
	private boolean hasConstants = false;
	
	/** hasScopeColumn */
	private boolean hasScope = false;
		
	/** Already Used Column */
	private boolean hasUsedColumn = true;

   /**param Filter */
	private boolean paramFilter = false;
	
	/** scroll pane holding the table component */
	private JScrollPane cntpane = null;
	
	/** table Model used*/
	private ContainerTableModel model = null;
	
	/** table component used*/
	private PolyTable containerTable = null;
	
	/** toolBar  */
	private JToolBar bar = Guitilities.createToolBar();
	
	/**
	 * Used as a set: each listener is stored as both key and value, so adding the same listener
	 * twice keeps one entry. HashMap iteration order is unspecified, so listeners are not called
	 * in registration order.
	 */
	private HashMap listeners = new HashMap();
	
	/**
	 * Defaults and filters keyed by attribute name. Because it is a TreeMap, setDefaultAttributes
	 * and isFilterSatisfied visit entries in sorted key order. The first value registered for an
	 * attribute is kept.
	 */
	private TreeMap defaultsandFilters = new TreeMap();
	
	/**
	 * Column model classes handed to ContainerUIRowTemplate.addColumn in getRowTemplate. Which
	 * ones are used depends on the enable flags when the template is built.
	 */
	private static final Class WHERE_USED_COLUMN = ContainerWhereusedColumn.class;
	private static final Class NAME_COLUMN = ContainerNameColumn.class;
	private static final Class CATEGORY_COLUMN = ContainerCategoryColumn.class;
	private static final Class CONDITION_CATEGORY_COLUMN = ContainerCustomisedCategoryColumn.class;
	private static final Class TYPE_COLUMN = ContainerTypeColumn.class;
	private static final Class MULTILINE_COLUMN = ContainerMultilineColumn.class;
	private static final Class PARAMETER_COLUMN = ContainerParameterColumn.class;
	private static final Class CONSTANT_COLUMN = ContainerConstantColumn.class;
	private static final Class SYMBOL_COLUMN = ContainerSymbolColumn.class;
	private static final Class SCOPE_COLUMN = ContainerScopeColumn.class;
	private static final Class DESCRIPTION_COLUMN = ContainerDescriptionColumn.class;
	
	private Container activeContainer = null;
	
	private ContainerUIRowTemplate template = null;
	
	private XiDocument doc = null;
	
	
	/**
	 * The where-used column has a single space as its header, so it shows no visible title.
	 */
	private static final String WHERE_USED_COLUMN_NAME = " ";
	/**
	 * Header texts are looked up from the container UI resource bundle once, when the class loads.
	 * getColumnNameIndex later finds columns by these same strings.
	 */
	private static final String NAME_COLUMN_NAME =BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERNAME");
	private static final String CATEGORY_COLUMN_NAME =BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERCATEGORY");
	private static final String TYPE_COLUMN_NAME = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERTYPE");
	private static final String MULTILINE_COLUMN_NAME = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERMULTILINE");
	private static final String CONSTANT_COLUMN_NAME = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERCONSTANT");
	private static final String SYMBOL_COLUMN_NAME = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERSYMBOL");
	private static final String DESCRIPTION_COLUMN_NAME = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERDESCRIPTION");
	private static final String PARAMETER_COLUMN_NAME =  BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERPARAM");
	private static final String SCOPE_COLUMN_NAME = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "CONTAINERSCOPE");
	
	/**
	 * Index of the name column in the template. It is 1 when the where-used column comes first and
	 * 0 otherwise. Most keyboard moves land the cursor in this column.
	 */
	private int nameColIndex ;
	//toolbar actions
	private boolean addAction = true;
	 
	/**
	 * These action flags are read when the toolbar and popup actions are created in init.
	 * removeAction clears them, so removing an action before init keeps it from ever being added.
	 */
	private boolean deleteAction = true;
	 
	private boolean filterAction = true ;
	 
	private boolean whereusedAction = true ;
	 
	private boolean refreshAction = true;
	 
	/**
	 * Buttons created only by addToolBar; they stay null until that method runs.
	 */
	private JButton addButton = null;
	
	private JButton deleteButton = null;
	
	private JButton filterButton = null;
	
	private JButton whereusedButton = null;
	
	private JButton refreshButton  = null;
	
	/**
	 * Directions offered for parameters. When it is empty, getDirections fills it with every entry
	 * of ContainerConstants.Direction.directionSet.
	 */
	private ArrayList DirectionList = new ArrayList();
	
	/**
	 * Set to true by elementAdded when storing or defaulting a new element fails. The shown code
	 * does not reset it.
	 */
	public boolean errorOccured = false;
	
	//table navigation variables
	 private int nxtcol = 0;;
	
	 /**
	  * nxtrow and nxtcol form the cursor cell that keyboard navigation edits next. Mouse presses,
	  * addAction, deleteAction, refreshAction and the shift methods all update it, and it can be
	  * -1 when the table had no selection.
	  */
	 private int nxtrow = 0;;
	
	 /**
	  * When true, shift-tab from a column right of the name column jumps straight back to the name
	  * column instead of moving one column left.
	  */
	 private boolean keyenter = false;
	
	 /**
	  * ingotFocus and inlostFocus stop re-entry. While either is true, both gotFocus and lostFocus
	  * return at once, because gotFocus itself calls requestFocus.
	  */
	 private boolean ingotFocus = false;
	
	 private boolean inlostFocus = false;
	
	 private Point p=null;
 
	//filter flag passed to the row template, toggled by the filter action
	 private boolean showHierarchy = true;
	 
	 /**
	  * Cleared while shiftUp and shiftDown change a combo box selection from code. Other code can
	  * check it through getPerformComboAction to tell those changes apart from user choices.
	  */
	 private boolean performComboAction = true;
	 
	 /**
	  * Toggle for combo box key handling in shiftUp, shiftDown, showComboPopup and cancelEditing.
	  * Of two consecutive calls that find a combo editor, only the first acts; the second just
	  * resets the flag.
	  */
	 private boolean comboCheck = true;
	   
	 /**
	  * Created in createTableAgents before any toolbar action is built, because every insert,
	  * delete, filter, where-used and refresh action comes from it.
	  */
	 private ContainerTableAction tableAction = null;
	 
     /**
      * Table model agent that holds the toolbar and popup actions; it is null until init, so
      * removeAction and customAction skip it before then.
      */
     private ObjectTableModelAgent otma = null;
     
     /**
      * Replaced by a new instance on every refresh and set to null during the reload. An instance
      * fetched earlier through getDocumentListener is a separate object but still forwards to
      * documentChanged.
      */
     private ContainerDocumentListener docLstn = new ContainerDocumentListener();
     
     /**
      * Execution context of the document, taken on each drop to give the child-object dialog an
      * owner window.
      */
     private IExecutionContext iexecContext = null;
     
     private DropDialogForInnerObjects dropDialog = null;
     
     /**
      * When true and there is more than one category, getRowTemplate uses the customised category
      * column model instead of the plain one.
      */
     private boolean customisedCategoryColumnModel = false;
     
	/** 
	 * default Constructor
	 */
	public ContainerPanel() {
		super();
		// BorderLayout is needed because the toolbar is added NORTH and the scroll pane CENTER.
		this.setLayout(new BorderLayout());
	}
	
	/**
	 * sets the document to which this container belongs
	 * @param doc
	 */
	public void setDocument(XiDocument doc){
		// The document supplies the dialog owner for delete confirmation, the container that runs
		// navigation commands and the context used on drop, so it must be set before those paths
		// run.
		this.doc = doc;
	}
	/**
	 * returns the Document to which this belongs
	 * @return
	 */
	public XiDocument getDocument(){
		return doc;
	}
	
	/**
	 * adds a category column to this panel
	 * @param category,Name of the Category (DTYPE)
	 * @param className, class used for the Category (DTYPE)
	 */
	public void addCategory(String category,String className,ClassLoader loader) {
		// A null loader falls back to the loader of this class. Adding a category name again
		// replaces its earlier entry. The number of categories at init decides whether the
		// category and type columns exist: more than one gives both, exactly one gives only the
		// type column.
		if(loader != null) {
		  this.categoryColl.put(category,new CategoryData(category,className,loader));
		} else {
			this.categoryColl.put(category,new CategoryData(category,className,ContainerPanel.class.getClassLoader()));
		}
	}
	
	public void addSimpleTypes(String type) {
		// Duplicates are skipped before validation, so each valid name is stored once.
		if (simpletypeColl.contains(type)) {
			return;
		}
		if (ContainerHelper.isValidXsdType(type)) {
		  this.simpletypeColl.add(type);
		}
		
	}
	
	public void setCustomisedCategoryColumn(boolean flag){
		// Read only in getRowTemplate, so it must be set before the first init.
		customisedCategoryColumnModel = flag;
	}
	
	public ArrayList getSimpletypes(){
		// Returns null rather than an empty list when no simple type was added. A non-empty result
		// is the panel's own list, not a copy.
		if(simpletypeColl.size() == 0){
		  return null;
		}
		return simpletypeColl;
		
	}
	
	 public boolean getPerformComboAction(){
		 return performComboAction;
	 }
	 public void setPerformComboAction(boolean performAction){
		 // Lets other code suppress or restore combo actions; shiftUp and shiftDown reset it to
		 // true after their own change.
		 this.performComboAction = performAction;
	 }
	
	/**
	 * Sets the default category.
	 * @param category, 
	 */
	public void setDefaultCategory(String category) {
		this.defaultCategory = category;
	}
	/**
	 * gets the default category if set, else null
	 * @return
	 */
	public String getDefaultCategory() {
		return this.defaultCategory;
	}
	/**
	 * returns a hashmap of all categories set
	 * @return
	 */
	public HashMap getCategories() {
		// Returns the panel's own map, so changes made through it affect later column building and
		// getCategoryData.
		return this.categoryColl;
	}
	/**
	 * Sets whether container is editable
	 * @param isEditable
	 */
	public void setContainerEditable(boolean isEditable){
		// The flag is also checked by handleAction for add, delete and filter, and by canDrop.
		this.isEditable = isEditable;
		if (this.containerTable != null) {
			// If the table already exists, the change takes effect on it at once; before init only
			// the flag is stored.
			this.containerTable.setEditable(isEditable);
		}
	}
	public boolean isContainerEditable(){
		return this.isEditable;
	}
	
	/**
	 * enables/disables the multilinecolumn visibility
	 * @param hasMultiLine
	 */	
	public void enableMultilineColumn(boolean hasMultiLine){
		// Like the other column flags, this one counts only if set before the first init builds
		// the template.
		this.hasMultiline = hasMultiLine;
	}
	/**
	 * returns,if multiLine column visibility is set/reset
	 * @return
	 */
	public boolean hasMultilineColumn(){
		return this.hasMultiline;
	}
	
	/**
	 * enables/disables the constantcolumn visibility
	 * @param hasConstant
	 */	
	public void enableConstantColumn(boolean hasConstant){
		hasConstants = hasConstant;
	}
	/**
	 * enables/disables parameter column visibility
	 * @param isParameter
	 */	
	public void enableParameterMode(boolean isParameter){
		// Parameter mode also turns the constant column off. Calling enableConstantColumn(true)
		// and then this method leaves no constant column; the reverse order keeps both.
		hasParameter = isParameter;
		hasConstants = false;
	}
	
	public boolean isParameterModeEnabled(){
		return hasParameter;
	}
	
	/**
	 * enables/disables the Variable column visibilty
	 * @param isVariable
	 */
	public void enableVariableModeWithSymbols(boolean isVariable){
		// Whatever the argument, this turns symbols and constants on and the parameter column off.
		// With symbols on, init registers OSYMBOL as a filtering default.
		hasVariable = isVariable;
		hasSymbols = true;
		hasConstants = true;
		hasParameter = false ;
	}
	
	public boolean isVariableModeEnabled(){
		return hasVariable;
	}
	
	public boolean hasConstants(){
		return hasConstants;
	}
	
    public boolean hasParameter() {
    	return hasParameter;
    }
 
    public boolean hasSymbols() {
    	return hasSymbols;
    }
    
    public boolean hasVariable(){
    	return hasVariable;
    }
    public boolean getParamFilter(){
    	return paramFilter;
    }
    
    public ContainerDocumentListener getDocumentListener() {
    	return docLstn;
    }
    public void removeDocumentListener() {
    	// Only drops the field's reference; refresh calls it before reloading rows and
    	// addDocumentListener afterwards.
    	docLstn = null;
    }
    
    public void addDocumentListener() {
    	docLstn = new ContainerDocumentListener();
    }
  
    /**
     * These plain setters change one flag each, unlike the enable methods, which also change
     * related flags.
     */
    public void setParamFilter(boolean paramFilter){
    	this.paramFilter = paramFilter;
    }
  
    public void setConstants(boolean hasConstants){
    	this.hasConstants = hasConstants;
    }
    public void setParameter(boolean hasParameter){
    	this.hasParameter = hasParameter;
    }
    public void setSymbols(boolean hasSymbols){
    	this.hasSymbols = hasSymbols;
    }
    public void setVariable(boolean hasVariable){
    	this.hasVariable = hasVariable;
    }
 	
    /**
     * Enables the variable mode without symbols
     * @param isVariable, true if set
     * @param hasConstantValue, true if set
     */
	public void enableVariableMode(boolean isVariable,boolean hasConstantValue){
		// Variable mode without symbols: the symbol and parameter flags are cleared and the
		// constant column follows hasConstantValue.
		hasVariable = isVariable;
		hasSymbols = false;
		hasConstants = hasConstantValue ;
		hasParameter = false;
	}
	
	public void enableScopeColumn(boolean hasScope){
		this.hasScope = hasScope;
		// Turning the scope column on or off always enables the where-used column as well.
		enableUsedColumn(true);
	}
	public boolean hasScopeColumn(){
		return hasScope;
	}
	/**
	 * enables/disables the where-used column
	 * @param isAlreadyinUse
	 */
	public void enableUsedColumn(boolean isAlreadyinUse){
		// When true, the where-used column becomes column 0 and the name column moves to index 1.
		hasUsedColumn = isAlreadyinUse;
	}
	public boolean hasUsedColumn(){
		return hasUsedColumn ; 
	}
	
	/**
	 * Removes the first toolbar button whose ITableAction name matches actionId, ignoring case,
	 * and stops there. It also makes the bar field point at the table's toolbar, which
	 * checkToolbarSeperator and customAction then inspect. Every JButton on that toolbar is
	 * expected to carry an ITableAction.
	 */
	private void removeActionFromToolBar (String actionId ) {
		if (actionId == null) {
			return;
		}
		if ( containerTable  != null ) {
			if (containerTable.getToolBar() != null) {
		  bar =containerTable.getToolBar();
		  Component comp [] = bar.getComponents();
		  for (int count = 0; comp.length > count; count++){
			 if (comp[count] instanceof JButton) {
				 String command = ((ITableAction)((JButton) comp[count]).getAction()).getName();
				 if (command.equalsIgnoreCase(actionId)){
					 containerTable.getToolBar().remove(comp[count]);
				     return;
				 } 
			 }
		  }
		  return;
		 }
	}
	}
	
	/**
	 * Same search as for the toolbar, but over the popup menu items. It does nothing before init
	 * or when the table has no popup menu.
	 */
	private void removeActionFromPopupMenu(String actionId) {
		if (actionId == null) {
			return;
		}
			 if ( containerTable  != null ) {
		 JPopupMenu menu = containerTable.getPopupMenu();
		 if (menu == null) {
			 return;
		 }
		 Component comp [] = menu.getComponents();
		 int len  = comp.length + 2;
		 for (int count = 0 ; comp.length  > count ; count++ ) {
			 if (comp[count] instanceof JMenuItem) {
				 String command = ((ITableAction)((JMenuItem) comp[count]).getAction()).getName();
				 if (command.equalsIgnoreCase(actionId)) {
					 containerTable.getPopupMenu().remove(comp[count]);
				     return;
				 } 
		  }
		} 
		 }
	}
	 
	/**
	 * actionId must not be null. The matching flag is cleared first so that a later init skips the
	 * action. The action is then removed from the agent and from an existing toolbar and popup. An
	 * id that matches no flag is still passed to the agent and searched for.
	 */
	public void removeAction(String actionId) {
		 if (actionId.equals(ContainerUIglobals.ADD_ACTION)) {
			 this.addAction = false;
		 } else if (actionId.equals(ContainerUIglobals.DELETE_ACTION)) {
			 this.deleteAction = false;
		 } else if (actionId.equals(ContainerUIglobals.FILTER_ACTION)) {
			 this.filterAction = false;
		 } else if (actionId.equals(ContainerUIglobals.WHERE_USED_ACTION)) {
			 this.whereusedAction = false;
		 } else if (actionId.equals(ContainerUIglobals.REFRESH_ACTION)) {
			 this.refreshAction = false;
		 }
		 if (otma != null) {
			 otma.removeAction(actionId);
		 }
		 removeActionFromToolBar(actionId);
		 removeActionFromPopupMenu(actionId);
	}
	
	/**
	 * Inserts act before the toolbar button named beforeActionId, or at the end when that id is
	 * null, empty or not found. It needs init to have run. Example: with the toolbar holding
	 * insert, delete, a separator and filter, naming filter gives index 3; appending gives index
	 * 4.
	 */
	public void customAction(ITableAction act,String  beforeActionId) {
		if (act == null) {
			return;
		}
		bar =containerTable.getToolBar();
		  Component comp [] = bar.getComponents();
		  boolean seperator = false;
		  int count = 0;
		  int index=0;
		  boolean success = false;
		  if (beforeActionId == null || beforeActionId.length() == 0) {
			  index = bar.getComponentCount();
			  // Setting count past the component count skips the search loop below when appending.
			  count  = bar.getComponentCount() + 1;
			  success = true;
		  }
		  for (; comp.length > count;count++ ) {
			  if (comp[count] instanceof JButton) {
				  String command = ((ITableAction)((JButton) comp[count]).getAction()).getName();
					 if (command.equalsIgnoreCase(beforeActionId)){
				         index  = bar.getComponentIndex(comp[count]);
				         success = true;
				         	                     
					 break;
			      }
			  }
		  }
		 if (!success) { 
			  index  = bar.getComponentCount();
		 }
		 // With remove false, this only reports whether the toolbar has any separator.
		 seperator = checkToolbarSeperator(false);
		  if (!seperator) {
		    // When the bar has no separator, the action is appended, and insert or delete exist, a
		    // separator is added first and the index moves past it.
		    if (index == bar.getComponentCount() && (addAction || deleteAction)) {
		     containerTable.getToolBar().addSeparator();
		     index++;
		    }
		  }
		  if (otma != null) {
		     // The action is registered twice with the agent: at index with flags true, false, and
		     // at index plus two with flags false, true, then the enabling of all actions is
		     // updated.
		     otma.addAction(act,index, true, false);
		     otma.addAction(act,(index+2), false,true);
		     otma.updateActionEnabling();
		  }
		  containerTable.getToolBar().revalidate();
		  containerTable.getToolBar().repaint();
	}
	/**
	 * refreshes the container displayed with "container"
	 * @param container
	 * @param filterElm
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public void refresh(Container container, boolean filterElm) throws InstantiationException, IllegalAccessException {
		// Needs init to have run. Any open edit is stopped before the rows are replaced, so a
		// pending value goes to the old row and not to a row of the new container.
		removeDocumentListener();
		stopCellEditing();
		this.activeContainer = container;
		this.showHierarchy = filterElm;
		containerTable.removeEditor();
		// The filter icon is updated to match the new filter flag before the rows built with that
		// flag appear.
		enableFilter();
		// The template builds the full row list from the container, and the filter flag decides
		// what it includes. The model gets the new rows before the data-changed event, and the row
		// heights are reset afterwards.
		model.setRows(this.template.createRowFromContainer(this.activeContainer,this.showHierarchy));	
		changeButtonState();
		model.fireTableDataChanged();
		resizeRows();
		addDocumentListener();
	}
	 
	public void enableFilter(){
		
			// tableAction must exist whenever the filter action is enabled, which holds after
			// init.
			if (filterAction) {
			 tableAction.getFilterAction().changeButtonIcon(showHierarchy);
			}
	}
	
	
	
	/**
	 * Announces every row from 0 to the last as inserted and then restores the previously selected
	 * row, because the event can clear the selection. Any exception is printed and swallowed.
	 */
	public void fireTableRowInserted(){
		try {
			int row = containerTable.getSelectedRow();
			int col = containerTable.getSelectedColumn();
			model.fireTableRowsInserted(0, model.getRows().size() - 1);
			if (row != -1) {
				containerTable.setRowSelectionInterval(row, row);
			}
			enableFilter();
		    resizeRows();
		} catch (Exception e) {
			e.printStackTrace();
	    }
	}
	 
	 
	     
	/**
	 * Separator rows are drawn 2 pixels high and all other rows 16. The model's rows are expected
	 * to be held in a Vector.
	 */
	public void  resizeRows() {
		if(model == null) {
			return;
		}
		Vector rows = (Vector) model.getRows();
		if (rows.isEmpty()) {
			return ;
		}
		for (int i = 0 ; i < rows.size(); i++ ) {
			ContainerRowModel rowmodel = (ContainerRowModel) rows.get(i);
			if (rowmodel.isSeperator()) {
				
				containerTable.setRowHeight(i, 2);
			}else {
				containerTable.setRowHeight(i, 16);
			}
		}
		containerTable.revalidate();
		containerTable.repaint();
	}
	 /**
	  * Reloads the current container with the current filter flag and does nothing before a
	  * container has been set. The two reflection exceptions are only printed.
	  */
	 public void refresh() {
	 	try {
    		
	  		if(activeContainer!=null){
				refresh(this.activeContainer, this.showHierarchy);
			}
	 	} catch (InstantiationException e) {
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
    	}
	}
	 
	 /**
	  * Strips the agent's built-in insert, delete and move actions before it is added to the
	  * table, so the container actions added next take their place.
	  */
	 private void removeAllDefaultActions(ObjectTableModelAgent otma) {
		  otma.removeAction(ObjectTableModelAgent.InsertAfterAction.class); 
		  otma.removeAction(ObjectTableModelAgent.DeleteRowsAction.class);
		  otma.removeAction(ObjectTableModelAgent.InsertBeforeAction.class);
		  otma.removeAction(ObjectTableModelAgent.MoveDownAction.class);
		  otma.removeAction(ObjectTableModelAgent.MoveUpAction.class);
	 }
	 /**
	  * Adds the enabled actions in a fixed order: insert, delete, a separator when either of them
	  * exists, then filter, where-used and refresh. The table's toolbar is then placed NORTH.
	  */
	 private void updateToolBarAction(ObjectTableModelAgent otma) {
			 
		  if (addAction) {
		  otma.addAction(tableAction.createInsertAction(), true,true);
		  }
		  if (deleteAction) {
		  otma.addAction(tableAction.createDeleteAction(), true,true);
		  }
		  if (addAction ||deleteAction) {
		  containerTable.getToolBar().addSeparator();
		  containerTable.getPopupMenu().addSeparator();
		  }
		  if (filterAction) {
			  otma.addAction(tableAction.createFilterAction(), true, true);
		 }
		 if (whereusedAction) {
			 otma.addAction(tableAction.createWhereusedAction(), true,true);
		}
		if (this.refreshAction) {
			otma.addAction(tableAction.createRefreshAction(),true ,true);
		}
			 
		  add(containerTable.getToolBar(),BorderLayout.NORTH);
		  // Removes a separator left as the last component of the bar field.
		  checkToolbarSeperator(true);
		  otma.updateActionEnabling();
	 }
	 
     private void createTableAgents() {
     
    	
		// Must come first because updateToolBarAction builds every action from tableAction.
		tableAction  = new ContainerTableAction(this);
		
		containerTable.addTableAgent(new CellRendererAgent(),true);
    	
       otma = new ObjectTableModelAgent() ;
    	
       // The defaults are removed before the agent joins the table, and the container actions are
       // added right after.
       removeAllDefaultActions(otma);
       containerTable.addTableAgent(otma, true);
       updateToolBarAction(otma);
    	  containerTable.addTableAgent(new AdjustColumnsAgent(), true);
    	
          containerTable.addTableAgent(new PopupMenuAgent(),true);
    	 
    }
	/**
	 * inits the Ui , create the table component if it is not allready done.
	 */
	public void init() {
		
		// The table, its agents, its columns, the template and the model are built only once.
		// Later calls keep them.
		if(containerTable == null) {
		   // The template fixes the columns from the flags and categories of this moment, and the
		   // model and table are built on it.
		   template = getRowTemplate();
		   model = new ContainerTableModel(this,template);
	       containerTable = new PolyTable(model,false);
		   
	       createTableAgents();
	       // Only whole rows are selected, and only one at a time.
	       containerTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	       containerTable.setRowSelectionAllowed(true);
	       containerTable.setColumnSelectionAllowed(false);
	       ListSelectionModel lsm = containerTable.getSelectionModel();
	       lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	       // Copies the table selection into the navigation cursor on each mouse press.
	       containerTable.addMouseListener(new ContainerMouseListener());
	       cntpane = Guitilities.createScrollPane(containerTable);
	       IGenericIBTargetListener trgt = this;
	       // Dragging from the table carries the selected element. Drops go through
	       // DndGenericTarget back to canDrop and Drop of this panel.
	       DataSource.makeDefaultDataSource(containerTable, new ContainerDataProvider());
	       DataTarget.makeDefaultDropTarget(containerTable, new DndGenericTarget(trgt));
	       // The model is editor and renderer for every column. A template width of -1 means that
	       // limit is left unchanged.
	       for (int i = 0; i < template.getColumnCount() ; i++) {
	      	
	      	 containerTable.getColumnModel().getColumn(i).setCellEditor(model);
	      	 containerTable.getColumnModel().getColumn(i).setCellRenderer(model);
	    	  
	      	 if (template.getMaxWidth(i) != -1 ) {
	      	   containerTable.getColumnModel().getColumn(i).setMaxWidth(template.getMaxWidth(i));
	       	 }
	       	 if (template.getMinWidth(i) != -1 ) {
	           containerTable.getColumnModel().getColumn(i).setMinWidth(template.getMinWidth(i));
	    	 }
	      	
	       }
	       this.add(cntpane,BorderLayout.CENTER);
	    }
		
		// Runs on every init, but addDefault keeps the first value for a key, so repeated calls do
		// not change existing defaults. ODIRECTION depends on parameter mode and OSYMBOL, the only
		// filtering entry here, on symbol mode at the time of the call.
		addDefault("OCATEGORY","DXSDSIMP",false);
		addDefault("OTYPE","xsd:string",false);
	 	 if (this.hasParameter()) {
	 		addDefault("ODIRECTION",ContainerConstants.Direction.IMPORTING,false);
	 	 }
	     if(this.hasSymbols()){
	     	addDefault("OSYMBOL",new Boolean(true),true);
	     } 
	     
		this.revalidate();
		this.repaint();
	}
	
	private void changeButtonState(){
		  		
			
	}
	
	
	/**
	 * Builds plain buttons on the bar field and sends their action commands to handleAction. Each
	 * also registers the keyboard accelerator of the matching table action. The bar goes NORTH
	 * only if at least one button was added, and a trailing separator is removed.
	 */
	private void addToolBar(){
		boolean atleastOne = false;
		int count = 0;
		ActionListener lstn = new ActionListener(){
		  	public void actionPerformed(ActionEvent e) {
				handleAction(e);
			}
		};
		
	
	    if (addAction) {
	     addButton = Guitilities.createToolbarButton();
	     addButton.setPreferredSize(new Dimension(8, 20));
		 addButton.setActionCommand(ContainerUIglobals.ADD_ACTION);
		 addButton.setToolTipText(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "ADD"));
		 addButton.addActionListener(lstn);
		 addButton.setIcon(XiIcons.ADD_SINGLE_LINE);
		 bar.add(addButton);
		 containerTable.registerAccelerator(tableAction.createInsertAction());
		 atleastOne = true;
    }
	    if (deleteAction) { 
		 deleteButton = Guitilities.createToolbarButton();
		 deleteButton.setPreferredSize(new Dimension(8, 20));
		 deleteButton.setActionCommand(ContainerUIglobals.DELETE_ACTION);
		 deleteButton.setToolTipText(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "DELETE"));
		 deleteButton.addActionListener(lstn);
		 deleteButton.setIcon(XiIcons.DELETE_LINE);
		 bar.add(deleteButton);
		 containerTable.registerAccelerator(tableAction.createDeleteAction());
		 atleastOne = true;
    }
	       if ( addAction || deleteAction) {
		    bar.addSeparator();
     }
	       if (filterAction) {
		 filterButton = Guitilities.createToolbarButton();
		 filterButton.setPreferredSize(new Dimension(8, 20));
		 filterButton.setActionCommand(ContainerUIglobals.FILTER_ACTION);
		 filterButton.setToolTipText(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "FILTER"));
		 filterButton.addActionListener(lstn);
		 filterButton.setIcon(XiIcons.UNDOFILTER);
		 bar.add(filterButton);
		 containerTable.registerAccelerator(tableAction.createFilterAction());
		 atleastOne = true;
	       }
	       if (whereusedAction) {
		     whereusedButton = Guitilities.createToolbarButton();
		     whereusedButton.setPreferredSize(new Dimension(8, 20));
		     whereusedButton.setActionCommand(ContainerUIglobals.WHERE_USED_ACTION);
		     whereusedButton.setToolTipText(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "WHERE"));
		     whereusedButton.addActionListener(lstn);
		     whereusedButton.setIcon(XiIcons.WHERE_USED_LIST);
		     bar.add(whereusedButton);
		     containerTable.registerAccelerator(tableAction.createWhereusedAction());
		     atleastOne = true;
     }
	     	if (this.refreshAction) {
	     	refreshButton = Guitilities.createToolbarButton();
	     	refreshButton.setPreferredSize(new Dimension(8, 20));
	     	refreshButton.setActionCommand(ContainerUIglobals.REFRESH_ACTION);
	     	refreshButton.setToolTipText(BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE  + "REFRESH"));
	     	refreshButton.addActionListener(lstn);
	     	refreshButton.setIcon(XiIcons.REFRESH);
	     	bar.add(refreshButton);
	     	containerTable.registerAccelerator(tableAction.createRefreshAction());
	     	atleastOne = true;
	}
	     	if (atleastOne) {
	   	this.add(bar,BorderLayout.NORTH);
	     	}
	     	checkToolbarSeperator(true);
	 }
	
	/**
	 * dispatches a toolbar button command
	 * @param e
	 */		
	private void handleAction(ActionEvent e) {
		// Any open edit is stopped first, so the action sees the committed value. Commands are
		// compared ignoring case. Refresh and where-used always run; add, delete and filter run
		// only when the container is editable.
		containerTable.stopEditing();
		if(e.getActionCommand().equalsIgnoreCase(ContainerUIglobals.REFRESH_ACTION)){
			refreshAction();
		}
		
		if(e.getActionCommand().equalsIgnoreCase(ContainerUIglobals.ADD_ACTION) && isContainerEditable()){
			addAction();
		}
		if(e.getActionCommand().equalsIgnoreCase(ContainerUIglobals.DELETE_ACTION) && isContainerEditable()){
			deleteAction();
		}
		if(e.getActionCommand().equalsIgnoreCase(ContainerUIglobals.FILTER_ACTION) && isContainerEditable()){
			filterAction();
		}
		if(e.getActionCommand().equalsIgnoreCase(ContainerUIglobals.WHERE_USED_ACTION)){
			whereUsedAction();
		}
	}
	
	/**
	 * refreshes the displayed container, keeping the selected row
	 */
	protected void refreshAction(){
		try {
			// The cursor becomes the selected row, or -1 if none, in the name column, and the rows
			// are reloaded.
			nxtcol = nameColIndex;
			nxtrow = containerTable.getSelectedRow();
		  	refresh(this.activeContainer, this.showHierarchy);
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Scans the bar field for separators. With remove false it returns true at the first one
	 * found. With remove true, a separator is removed only if it is the last component, and the
	 * result tells whether any separator was seen. Example: for buttons A, separator, B nothing is
	 * removed; for A, separator the separator goes; both return true.
	 */
	private boolean checkToolbarSeperator (boolean remove) {
		  Component comp[]=bar.getComponents();
		  int index = 0;
		  boolean flag = false;
		  for(int count=0;comp.length>count;count++){
		  	if(comp[count] instanceof JToolBar.Separator) {
				flag = true;
		  		if((count==comp.length - 1) ) {
		  			if (remove) {
		    	    bar.remove(comp[count]);
		  		}
		  		}
		if(!remove) {
			 return flag;
		}
    	 }
		  }
		  return flag;
}
	
	/**
	 * called when Add action is chosen.
	 * adds a new row to the table, model
	 *
	 */
	protected void addAction() {
		// Does nothing on a missing or empty table.
		if (containerTable == null || containerTable.getRowCount() <= 0) {
  			return ;
  		}
		// The selection is restored from nxtrow if the table has lost it and nxtrow is still a
		// row of the table.
		if (nxtrow != -1 && nxtrow < containerTable.getRowCount() && containerTable.getSelectedRow() == -1) {
			// Restores the selection from nxtrow when the table has lost it and nxtrow is still a
			// row of the table.
			containerTable.setRowSelectionInterval(nxtrow, nxtrow);
		}

     nxtrow = containerTable.getSelectedRow();
	 nxtcol = nameColIndex;
		int row = containerTable.getSelectedRow();
		if(row != -1 && model != null){
			try {
				// The blank row is inserted at the selected index, pushing that row down. Example:
				// with row 3 selected, the new row becomes row 3, the old one row 4, and the
				// editor opens on row 3 in the name column.
				model.insertRow(row, this.template.createRow());
				fireTableRowInserted();
				showSelectedRow();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		}
		// With no selection the blank row is appended after the last row.
		if(row == -1 && model != null) {
			int rowcnt = containerTable.getRowCount();
			 if(rowcnt <=0) {
			 	rowcnt=0;
			 }
			try {
				model.insertRow(rowcnt,this.template.createRow());
				fireTableRowInserted();
				showSelectedRow();
		 	    
		 	} catch (InstantiationException e1) {
		 		    e1.printStackTrace();
		 	} catch (IllegalAccessException e1) {
		 		   e1.printStackTrace();
		 	}
		 }
	}
	/**
	 * called when delete action is chosen.
	 * deletes rows from the table and model too
	 *
	 */
	protected void deleteAction() {
		if (containerTable == null || containerTable.getRowCount() <= 0) {
  			return ;
  		}
			 nxtrow = containerTable.getSelectedRow();
		// Deleting the second-to-last row resets the cursor column to the name column; in other
		// cases the column is kept.
		if (nxtrow == containerTable.getRowCount() - 2) {
			 nxtcol = nameColIndex;
	   }
		int row = containerTable.getSelectedRow();
		int conf = 0;
		 if(row !=-1 && model != null){
		 	ContainerElement ele = getSelectedElement();
			// Any listener can refuse editing of the element, which cancels the delete without a
			// dialog.
			if(!isElementEditable(ele)){
				return;
		   }
		 	if (ele != null) {
		 	// Confirmation is asked only when a listener reports the element as used.
		 	// updateMessage returns 0 both when no dialog is shown and when the user picks Yes, so
		 	// No or closing the dialog keeps the row. With no element, conf stays 0 and the row is
		 	// removed.
		 	conf = updateMessage(ele,BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + "DELETECONFIRM",ele.getName()));
		 }
		 	if (conf == 0) {
		 	model.removeRow(row);
		 	resizeRows();
		 	showSelectedRow();
		    containerTable.revalidate();
		 	containerTable.repaint();
		 	}
		 }
	 }

	
 /**
  * Returns JOptionPane.YES_OPTION (0) without a dialog when no listener reports the element as
  * used. Otherwise it shows a yes/no dialog owned by the focus owner of the document container's
  * dialog owner, which needs the document to be set.
  */
 private int updateMessage(ContainerElement ele,String msg) {
  	int retval = 0;

  	boolean found = isUsed(ele);
  	if (found) {
  		Object o = msg;
  		retval = OptionPaneWrapper.showConfirmDialog(doc.getContainer().getDialogOwner().getFocusOwner(), o, BabelMessage.createString("com.sap.aii.ibrep.gui.bpm.view.rb_viewtexts.CONFIRM"),
  		JOptionPane.YES_NO_OPTION);
  	}
  	return retval;
  }
	 
	 /**
	  * refreshes the container with the filter parameter and updates the filter texts
	  */
	 protected void filterAction() {
		 // The flag flips even when no container is set yet; the reload happens only if one is.
		 showHierarchy = !showHierarchy;
		 refresh();
	}
	 
	 /**
	  * shows a path of where this element has been used
	  */
	 protected void whereUsedAction(){
		 // Does nothing without a selected element; otherwise each listener is asked to show where
		 // it is used.
		 ContainerElement ele = getSelectedElement();
		 if(ele == null){
			return;
		 }
		 displayWhereusedList(ele);
	}
	 /**
	  * selects the cell and starts editing, work on displayed table only
	  *
	  */
	 private void showSelectedRow() {
	  	try {
	  		// Opens the editor on the cursor cell and then selects that cell's row and column,
	  		// skipping either part that is -1.
	  		containerTable.editCellAt(nxtrow, nxtcol);
	  		containerTable.clearSelection();
	  		if (nxtrow != -1)
	  		  containerTable.setRowSelectionInterval(nxtrow, nxtrow);
	  		if (nxtcol != -1)
	  		  containerTable.setColumnSelectionInterval(nxtcol, nxtcol);
	  	        int row = containerTable.getSelectedRow();
	  	  	if (row != -1) {
		      // Scrolls the selected row into view. Any exception in this sequence is printed and
		      // swallowed.
		      containerTable.scrollRectToVisible(containerTable.getCellRect(row, row, false));
	  		} 
	  	} catch (Exception e) {
	  	   e.printStackTrace();
	  }
	}
	 /**
	  * function to be performed in the arrow up key navigation
	  *
	  */
	private void shiftUp() {
		try {
			// With a combo popup open, the up key moves the combo selection instead of the row. On
			// the acting call, index 0 wraps to the last item: 0 becomes the item count, then one
			// less. performComboAction is false only during the change.
			if (containerTable.getEditorComponent() instanceof JComboBox && ((JComboBox) containerTable.getEditorComponent()).isPopupVisible()) { 
				if (comboCheck) {
					comboCheck = false;
					JComboBox box = (JComboBox) containerTable.getEditorComponent();
					performComboAction = false;
				    int indx = box.getSelectedIndex();
				    if(indx==0){
					   indx = box.getItemCount();
				    }
				    indx--;
				    box.setSelectedIndex(indx);
				    performComboAction = true;
					return;
				} else {
					comboCheck = true;
					return;
				}
				
				
			} else if (containerTable.getSelectedRow() == -1) {
		       // Without a table selection the cursor row is selected first.
		       containerTable.setRowSelectionInterval(nxtrow, nxtrow);
			}
	           // The move goes up one row from the cursor row. From row 0 it wraps to the last
	           // row. A separator is skipped by one extra step.
	           int currrow = nxtrow - 1;
	           int curcol = nameColIndex;
	          if (currrow < 0) {
		      currrow = containerTable.getRowCount() - 1;
	          }
	          ContainerRowModel rowmodel = model.getRowModel(currrow);
	          
	          if (currrow >= 0) {
	          if ( model != null && !model.isCellEditable(currrow, curcol)) {
	        	  if (rowmodel != null && rowmodel.isSeperator()) {
	        		  currrow--;
	        		}
	        	  if (currrow < 0) {
	        		  currrow = containerTable.getRowCount() - 1;
	        	  }
	           }
	       
	           nxtrow = currrow;
	           nxtcol = nameColIndex;
			   // The editor opens on the name cell of the target row, and that row alone becomes
			   // selected.
			   containerTable.editCellAt(nxtrow, nxtcol);
			if (nxtcol == nameColIndex)  {
				containerTable.clearSelection();
				containerTable.setRowSelectionInterval(currrow, currrow);
			}
	          }
	         int row = containerTable.getSelectedRow();
			   if (row != -1) {
				 containerTable.scrollRectToVisible(containerTable.getCellRect(row, row, false));
		
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showComboPopup() {
		if (containerTable.getEditorComponent() instanceof JComboBox) {
			if (comboCheck) {
				comboCheck = false;
				JComboBox box = (JComboBox) containerTable.getEditorComponent();			    
			    box.showPopup();					
			} else {
				comboCheck = true;
			}
			
		}
	}
	 /**
	  * function to be performed in the arrow down key navigation
	  *
	  */
	private void shiftDown() {
	  try {
		  
		  // Mirrors shiftUp for the down key: on the acting call the last combo item wraps to
		  // index 0, otherwise the index moves up by one.
		  if (containerTable.getEditorComponent() instanceof JComboBox && ((JComboBox) containerTable.getEditorComponent()).isPopupVisible()) {
			 
			if (comboCheck) {
				comboCheck = false;
				JComboBox box = (JComboBox) containerTable.getEditorComponent();
				performComboAction =false;
			    int indx = box.getSelectedIndex();
			    if(indx==box.getItemCount()-1){
				   indx = 0;
			    } else {
			     indx++;
			    }
			    box.setSelectedIndex(indx);
			    performComboAction = true;
				return;
			} else {
				comboCheck = true;
				return;
			}
			
			
		} else if (containerTable.getSelectedRow() == -1) {
	       containerTable.setRowSelectionInterval(nxtrow, nxtrow);
		}
		  
			  
	       // The target can be one past the last row, which the check below still lets through. A
	       // separator is skipped by one extra step, and stepping beyond the last row wraps to row
	       // 0.
	       int currrow = nxtrow + 1;
	       ContainerRowModel rowmodel = model.getRowModel(currrow);
	          if (currrow <= containerTable.getRowCount()) {
			    if( !model.isCellEditable(currrow, nameColIndex)) {
			    	if (rowmodel != null && rowmodel.isSeperator()) {
			    		currrow++;
		        	}
		        	if ( currrow > containerTable.getRowCount() -1) {
			    		currrow = 0;
		        	}
		        }
				   nxtrow = currrow;
			       nxtcol = nameColIndex;
			       containerTable.editCellAt(nxtrow, nxtcol);
			       // A target equal to the row count is turned into row 0, so moving down from the
			       // last of 5 rows lands on row 0.
			       if (currrow == containerTable.getRowCount()) {
				      nxtrow = 0;
				      nxtcol = nameColIndex;
				      containerTable.editCellAt(nxtrow, nxtcol);
				       currrow = nxtrow;
		        }
			      if (nxtcol == nameColIndex)  {
			    	  containerTable.clearSelection();
					containerTable.setRowSelectionInterval(currrow, currrow);
				}
	      
	          }
	           int row = containerTable.getSelectedRow();
			   if (row != -1) {
				 containerTable.scrollRectToVisible(containerTable.getCellRect(row, row, false));
		
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 /**
	      * function to be called when a Cell is tabbed to
	      *
	      */
	 protected void shifttoCell() {
		 try {
    	        // Tab moves one column right. From the last column it goes to the name column of
    	        // the next row, and from the last row back to row 0. Example: with 8 columns and 5
    	        // rows, the cursor at row 2, column 7 moves to row 3, name column.
    	        if (nxtcol < model.getColumnCount() - 1) {
    		nxtcol++;
    	  	}else {
    	  	if (nxtrow < model.getRowCount() - 1) {
    		    nxtrow++;
    	  	}  else {
    		 nxtrow = 0;
    		}
    	   nxtcol = nameColIndex;
    	}
    	// Negative cursor values, as left by an empty selection, are raised to 0.
    	if (nxtrow < 0) {
    		nxtrow = 0;
    	}
    	if (nxtcol < 0) {
    		nxtcol = 0;
    	}
    	ContainerRowModel rowmodel = model.getRowModel(nxtrow);
    	// A separator row is skipped by one more row, without any wrap check.
    	if (rowmodel != null && rowmodel.isSeperator()) {
    		nxtrow++;
    	}
    	if (containerTable.getSelectedRow() == -1) {
    		containerTable.setRowSelectionInterval(nxtrow, nxtrow);
    	}
	                // The editor opens on the new cell, and its row becomes the only selected row.
	                containerTable.editCellAt(nxtrow, nxtcol);
    	       containerTable.clearSelection();
    	  	containerTable.setRowSelectionInterval(nxtrow, nxtrow);
    	        int row = containerTable.getSelectedRow();
    	  	if (row != -1) {
    		   containerTable.scrollRectToVisible(containerTable.getCellRect(row, row, false));
    	  	}
    	  } catch (Exception e) {
    	 e.printStackTrace();
    }
}	 
	 /**
	  * function to  be called in enter key
	  *
	  */
	protected void shiftRow() {
	  	try {
	  		// While a combo popup is open, Enter leaves the table cursor unchanged.
	  		if (containerTable.getEditorComponent() instanceof JComboBox && ((JComboBox) containerTable.getEditorComponent()).isPopupVisible()) {
	  			return;
	  		} else if (containerTable.getSelectedRow() == -1) {
	  	       containerTable.setRowSelectionInterval(nxtrow, nxtrow);
	  		}
	  		// The current cell is edited once more before the cursor moves to the name column of
	  		// the next row.
	  		containerTable.editCellAt(nxtrow, nxtcol);
	  		
	  		int currrow = nxtrow + 1;
	  		if (currrow <= containerTable.getRowCount()) {
	  	
	  		// Unlike shiftDown, any row whose name cell cannot be edited is skipped by one extra
	  		// row, not only separators, with wrap to row 0.
	  		if( !model.isCellEditable(currrow, nameColIndex)) {
	  			currrow++;
	  			if ( currrow > containerTable.getRowCount() -1) {
	  				currrow = 0;
	  			}
	  		}
	  		nxtrow = currrow;
	  		nxtcol = nameColIndex;
	  		containerTable.editCellAt(currrow, nxtcol);
	  		// One past the last row wraps to row 0, as in shiftDown.
	  		if (currrow == containerTable.getRowCount()) {
	  		nxtrow = 0;
	  		nxtcol = nameColIndex;
	  		containerTable.editCellAt(nxtrow, nxtcol);
	  		currrow = nxtrow;
	  		}
	  		
	  		if (nxtcol == nameColIndex)  {
	  			containerTable.clearSelection();
	  			containerTable.setRowSelectionInterval(currrow, currrow);
	  	              	}
	  		}
	  	        int row = containerTable.getSelectedRow();
	  	  	if (row != -1) {
	  		   containerTable.scrollRectToVisible(containerTable.getCellRect(row, row, false));
	  	  	}
	  	  } catch (Exception e) {
	  	 e.printStackTrace();
	  }
       }
	 /**
	  * function to be performed in the shift + tab navigation 
	  *
	  */
	private void shiftPrevious() {
		try {
		if (containerTable.getSelectedRow() == -1) {
	       containerTable.setRowSelectionInterval(nxtrow, nxtrow);
		}
		   
			// Shift-tab moves one column left while right of the name column. From the name column
			// or left of it, it goes to the last column of the previous row, wrapping from row 0
			// to the last row. Example: with 5 rows and 8 columns, row 0 at the name column
			// becomes row 4, column 7.
			if (nxtcol > nameColIndex) {
	          if(this.keyenter){
	        	  nxtcol = nameColIndex;
	          } else {
	        	  nxtcol--;
	          }
	       } else {
	    	   if (nxtrow > 0) {
						nxtrow--;
					}else {
				 nxtrow = model.getRowCount() - 1;
				}
				nxtcol = model.getColumnCount() - 1;					
			 }
			if (nxtrow < 0) {
			nxtrow = 0;
			}
			// A negative column becomes the name column, so columns left of it, such as the
			// where-used column, are not reached this way.
			if (nxtcol < 0) {
	        	nxtcol = nameColIndex;
	        }
			ContainerRowModel rowmodel = model.getRowModel(nxtrow);
	        // A separator row is skipped by one more row up, without any wrap check.
	        if (rowmodel != null && rowmodel.isSeperator()) {
	        	nxtrow--;
	        }
			containerTable.editCellAt(nxtrow, nxtcol);
			containerTable.clearSelection();
	 		containerTable.setRowSelectionInterval(nxtrow, nxtrow);
	 		int row = containerTable.getSelectedRow();
	 		if (row != -1) {
			containerTable.scrollRectToVisible(containerTable.getCellRect(row, row, false));
	 		}
	        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /** 
	  * deletes editing in the edit mode. delete/backspace pressed in edit mode
	  *
	  */
	private void deleteEditing() {
		
		
		// Acts only when the editor is a text field. It removes the selected text, or else the one
		// character right after the caret, and leaves the caret where the removal started.
		// Example: "abc" with the caret at 1 becomes "ac" with the caret at 1.
		if (containerTable.getEditorComponent() instanceof JTextField ) {
			JTextField fld = (JTextField) containerTable.getEditorComponent();
			int posn = fld.getCaretPosition();
			int strtpos = -1;
			int endpos = -1;
			if (fld.getSelectedText() != null) {
				strtpos = fld.getSelectionStart();
				endpos = fld.getSelectionEnd();
			}
			int length = fld.getText().length();
			String str = null;
			String txt = fld.getText();
			// Empty or whitespace-only text is left unchanged.
			if (txt == null || txt.trim().equals("")) {
				return ;
			}
			if (strtpos == -1 && endpos == -1) {
				strtpos = posn;
				endpos = posn + 1;
			}
			
			try {
			str = txt.substring(0, strtpos);
	        str = str	+ txt.substring(endpos, length);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        fld.setText(str);
	        fld.setCaretPosition(strtpos);
	        fld.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	     }
	 }
	 /*
	  * calls cell editing cancel
	  *
	  */
	public void cancelEditing(){
		// With a combo popup open and the toggle set, only the popup is hidden. The next call just
		// resets the toggle, so only a later call cancels the edit.
		if (containerTable.getEditorComponent() instanceof JComboBox) {
			 if (((JComboBox) containerTable.getEditorComponent()).isPopupVisible() && comboCheck) {
				 comboCheck = false;
				 JComboBox box = (JComboBox) containerTable.getEditorComponent();			    
			    box.hidePopup();	
				return;
			} else if ( !comboCheck) {
				comboCheck =true;
				return;
			}
		}
		
		if (containerTable != null){
		 // The table's edit is cancelled, and the editor then reopens on the cursor cell.
		 containerTable.cancelEditing();
		}
		containerTable.editCellAt(nxtrow, nxtcol);
		int row = containerTable.getSelectedRow();
 		if (row != -1) {
		     containerTable.scrollRectToVisible(containerTable.getCellRect(row, row, false));
 		}
   }
	/**
	 * triggers a navigation to the Reference type.
	 *
	 */
	protected void triggerNavigationtoType(){
			try {
				
				// Only elements of categories DXILINK, DSUBPROC and DCOMCHAN are opened. Their
				// type is cast to XiReference and opened through the document container, and other
				// categories are ignored.
				ContainerElement element = getSelectedElement();
				if(element==null || element.getTypeDescriptor()==null) {
					return;
				}
				if((element.getTypeDescriptor()).equals("DXILINK") || (element.getTypeDescriptor()).equals("DSUBPROC") || (element.getTypeDescriptor()).equals("DCOMCHAN")){
					OpenCommand open = new OpenCommand(new Object [] {(XiReference)element.getType()},true);
					doc.getContainer().executeSafe(open);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * called when the table component gets the focus.
	 * Selects the last navigated row.
	 */
	public void gotFocus(){
		try {
			// While a focus change is already being handled, a nested call does nothing.
			if (this.ingotFocus || this.inlostFocus) {
				return;
			}
			ingotFocus = true;
	        containerTable.requestFocus();
	       // The cursor (0, 0), as at start, is moved to the name column before the cursor row is
	       // selected.
	       if (nxtcol == 0 && nxtrow == 0) {
	         nxtcol = nameColIndex;
	       }
			containerTable.setRowSelectionInterval(nxtrow, nxtrow);
			ingotFocus = false;
		} catch (Exception e) {
			// If selecting the row fails, for example when the cursor row is -1, the guard is
			// still reset so later focus events are handled.
			ingotFocus = false;
		}
	}
	
	
	/**
	 * Called when this table compponent lost the focus.
	 * stops any active cell editing
	 *
	 */
	public void lostFocus(){
		try {
		    if (this.ingotFocus || this.inlostFocus) {
		    	return;
		    }
			inlostFocus = true;
			// An edit in any column other than the name column is ended through the table's
			// editingStopped; an edit of the name cell is stopped through its cell editor.
			if ( containerTable.getEditingColumn() != -1) {
			      if (model != null && containerTable.getEditingColumn() != nameColIndex && containerTable.getEditingColumn() != -1 ) {
			     	 containerTable.editingStopped(new ChangeEvent(model),false);
			      } else {
			       containerTable.getCellEditor().stopCellEditing();
			      }
			}

			inlostFocus = false;
		} catch (Exception e) {
		  inlostFocus = false;	
		}
		
		
	}
	
	/**
	 * loads the RowTemplate with the absoulute columns of the UI.
	 * @return ContainerUIRowTemplate
	 */
	private ContainerUIRowTemplate getRowTemplate(){
		// The column set is fixed when init() first runs. Changing the enable flags or categories
		// afterwards has no effect.
		ContainerUIRowTemplate template = new ContainerUIRowTemplate(this);
		// Example: with the used column, two categories, multiline on and the other flags off, the
		// columns are where-used 0, name 1, category 2, type 3, multiline 4 and description 5, so
		// nameColIndex is 1.
		int currentcol = 0;
		if (this.hasUsedColumn) {
			template.addColumn(currentcol,WHERE_USED_COLUMN_NAME,WHERE_USED_COLUMN,10,10);
		    currentcol++;
	    }
		template.addColumn(currentcol,NAME_COLUMN_NAME,NAME_COLUMN,-1,100);
		// The name column index is looked up by header text right after adding it, and navigation
		// uses it from then on.
		nameColIndex = template.getColumnNameIndex(NAME_COLUMN_NAME);
		currentcol++;
		// A category column appears only with more than one category, since a single category
		// needs no choice.
		if(categoryColl!=null && categoryColl.size() > 1){
			 if(this.customisedCategoryColumnModel) {
			   template.addColumn(currentcol,CATEGORY_COLUMN_NAME,CONDITION_CATEGORY_COLUMN,-1,400);
			 } else {
				 template.addColumn(currentcol,CATEGORY_COLUMN_NAME,CATEGORY_COLUMN,-1,400); 
			 }
			 currentcol++;
		}
		
		// At least one category gives a type column.
		if(categoryColl!=null && categoryColl.size() > 0){
			template.addColumn(currentcol,TYPE_COLUMN_NAME,TYPE_COLUMN,-1,400);
			currentcol++;
		}
		if(hasMultiline){
			template.addColumn(currentcol,MULTILINE_COLUMN_NAME,MULTILINE_COLUMN,50,50);
			currentcol++;
		}
		if(hasParameter){
			template.addColumn(currentcol,PARAMETER_COLUMN_NAME,PARAMETER_COLUMN,-1,400);
			currentcol++;
		}
		if(hasConstants){
				template.addColumn(currentcol,CONSTANT_COLUMN_NAME,CONSTANT_COLUMN,-1,400);
			currentcol++;
		}
		
		// Name and description are the only columns present in every configuration.
		template.addColumn(currentcol,DESCRIPTION_COLUMN_NAME,DESCRIPTION_COLUMN,-1,500);
		currentcol++;
		if(hasScope){
			template.addColumn(currentcol,SCOPE_COLUMN_NAME,SCOPE_COLUMN,-1,400);
			currentcol++;
		}
		return template;
	}
	
	/**
	 * function to get the selected container element of this panel
	 * @return ContainerElement
	 */
	public ContainerElement getSelectedElement(){
		if(model != null) {
	 	// The model decides which element counts as selected; Drop sets the model's selected row
	 	// and column before calling this.
	 	return model.getContainerElement();
		} else {
			return null;
		}
	}
	/**
	 * function to get index of the column with name
	 * @param String
	 * @return int
	 */
	public int getColumnNameIndex(String name){
		if(this.template != null){
		  // Before init there is no template and the result is -1.
		  return this.template.getColumnNameIndex(name);
		}
		return -1;
	}
	/**
	 * function to get the container set to this panel
	 * @return Container
	 */
	public Container getContainer(){
		return activeContainer;
	}
	
	/**
	 * function to get the table component set to this panel
	 * @return PolyTable
	 */
	public PolyTable getTableComponent(){
		return containerTable;
	}
	public ContainerTableAction getTableAction() {
		return  tableAction;
	}
	/**
	 * function to get the table model of this panel
	 * @return ContainerTableModel
	 */
	public ContainerTableModel getContainerTableModel(){
		return model;
	}
	 /**
     * adds the element to the active container
     * @param ele
     */
	public void containerElementAdded(ContainerElement ele){
		try {
		   // Needs a container; a CollectionException is passed to the listeners as an error
		   // rather than thrown.
		   activeContainer.setElement(ele);
		} catch (CollectionException e) {
			exceptionOccured(e);
		}
	}
	protected void exceptionOccured(BaseException e){
	  	// Forwards the exception's message to the listeners as an error.
	  	errorOccured(e.getBabelMessage(),e);
	}
	/**
	 * function to stop an active cell Editor
	 */
	protected void stopCellEditing(){
	  // Commits any active edit and redraws the table; it needs the table to exist.
	  if(containerTable.getCellEditor() != null){
	     containerTable.getCellEditor().stopCellEditing();
	      }
	  containerTable.revalidate();
	  containerTable.repaint();
	}
	/**
	 * get the category column agent of this category name
	 * @param category
	 * @return
	 */
	public CategoryData getCategoryData(String category) {
		// Returns null for a category that was never added.
		if( categoryColl != null && categoryColl.containsKey(category)) {
			return (CategoryData) categoryColl.get(category);
		}
		return null;
		
	}
	
	public void addListener(ContainerUIListener listener) {
		// Registration is by equals and hashCode, so an equal listener is stored only once.
		if (!listeners.containsKey(listener)) {
			listeners.put(listener,listener);
		}
	}
	
	
	
	public void removeListener(ContainerUIListener listener) {
		// Removing a listener that was never added does nothing.
		if (listeners.containsKey(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Each of the three document events is forwarded as documentChanged to all listeners.
	 */
	private class ContainerDocumentListener implements DocumentListener{
		public void changedUpdate(DocumentEvent e) {
			documentChanged();
		}

		public void insertUpdate(DocumentEvent e) {
			documentChanged();
		}

		public void removeUpdate(DocumentEvent e) {
			documentChanged();
		}

		
		
	}
	private class ContainerMouseListener extends MouseAdapter {
	public void mousePressed(MouseEvent arg) {
	 // The press first moves focus to the table and then copies the table's current selection into
	 // the cursor, which can be -1 when nothing is selected.
	 if(!containerTable.hasFocus()) {
	     containerTable.requestFocus();
	 }
	 nxtcol = containerTable.getSelectedColumn();
	 nxtrow = containerTable.getSelectedRow();
	}
  }

	
	/**
	 * Describes one category: its name, the class name of its ContainerUIColumnModel, the loader
	 * for that class, and a display text looked up with the category name as key.
	 */
	public static class CategoryData{
		private String category = null ;
		private String className = null;
		private ClassLoader loader = null;
		private String displaytext = null;
		private ContainerUIColumnModel agent = null;
		
		public CategoryData(String lcategory,String lClassName, ClassLoader lloader){
			  this.category = lcategory;
			  this.className = lClassName;
			  this.loader = lloader;
			  this.displaytext = BabelMessage.createString(ContainerUIglobals.CONTAINER_UI_RESOURCE + lcategory);
		}
		
		public String getCategory(){
			return category;
		}
		
		public String getDisplaytext() {
			return displaytext;
		}
		
		/**
		 * Each call loads the class through the stored loader and makes a new instance with its
		 * no-argument constructor, so callers never share an agent. A missing class or a class of
		 * another type makes the call fail with the matching exception.
		 */
		public ContainerUIColumnModel getAgentInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
			if ( agent != null) {
				agent = null;
			}
			agent = (ContainerUIColumnModel) loader.loadClass(this.className).newInstance();
			return  agent;
		}
		
	}
	/**
	 * 
	 * @param attribute
	 * @param ele
	 * @return
	 */
	 public boolean vetoAttributeChange(String attribute,ContainerElement ele, Object value){
	 	// A listener can veto the change: the results are ORed, so once one listener vetoes, the
	 	// remaining listeners are not asked. A listener that throws is logged and counts as no
	 	// veto, and with no listeners the result is false.
	 	boolean retval = false;
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			try {
					retval = retval || list.vetoAttributeChange(attribute, ele,value);
				} catch (Exception e){
					e.printStackTrace();
				} 
	 		}
	 	}
	 	return retval;
	 }

	/**
	 * 
	 * @param name
	 * @return
	 */
	public boolean vetoAdd(final String name){
		// Same OR rule as vetoAttributeChange: the first veto stops the asking, and no listeners
		// means no veto.
		boolean retval = false;
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			try {
					retval = retval || list.vetoAdd(name);
				} catch (Exception e){
					e.printStackTrace();
				} 
	 		}
	 	}
		return retval;
	}
	
	public boolean vetoDelete(ContainerElement ele) {
		// Same OR rule for deleting an element: the first veto ends the loop's calls and decides
		// the result.
		boolean retval = false;
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			try {
					retval = retval || list.vetoDelete(ele);
				} catch (Exception e){
					e.printStackTrace();
				} 
	 		}
	 	}
		return retval;
	}
	
	public void documentChanged() {
	 	// Every listener is called, and one that throws does not stop the others.
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			try {
					list.documentChanged();
				} catch (Exception e){
					e.printStackTrace();
				} 
	 		}
	 	}
	
	}
	    
	public void AttributeChanged(String attribute,ContainerElement ele, Object value) {
	 	// Each listener gets the attribute, element and new value, with its exception logged and
	 	// skipped.
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			try {
					list.AttributeChanged(attribute, ele, value);
				} catch (Exception e){
					e.printStackTrace();
				} 
	 		}
	 	}
	}
	

	public void elementAdded(ContainerElement ele) {
		// Nothing happens, and no listener is told, while no container is set.
		if (activeContainer != null) {
			try {
				activeContainer.setElement(ele);
				// Defaults are applied right after the element is stored in the container.
				setDefaultAttributes(ele);
				// When the selection is on or past the last row and the container is editable, a
				// blank row is appended. Example: with 4 rows and row 3 selected, a fifth row is
				// added.
				if(containerTable.getSelectedRow() >= containerTable.getRowCount() - 1 && isEditable) {
		 		    model.insertRow(containerTable.getRowCount(),this.template.createRow());
		 	        
		 		}
				// Unlike the other fan-out loops, listener exceptions here are not caught per
				// listener. One failure stops the rest and lands in the outer catch, which sets
				// errorOccured.
				Iterator iter = listeners.values().iterator();
			 	if (iter != null) {
			 		while (iter.hasNext()) {
			 			ContainerUIListener list = (ContainerUIListener) iter.next();
			 			 list.elementAdded(ele);    
			 		}
			 	}
		    	
	        } catch (CollectionException e) {
	 		    errorOccured(e.getBabelMessage(),e);
	 		    errorOccured = true;
	        } catch (InstantiationException e1) {
	 		    errorOccured = true;
	 		    e1.printStackTrace();
	 	    } catch (IllegalAccessException e2) {
	 	    	errorOccured = true;
	 		   e2.printStackTrace();
	 	    } catch (Exception e3) {
 	    	   errorOccured = true;
	   		   e3.printStackTrace();
 	        }
		}
		
	}
	    
	public void elementrDeleted(String name) {
	 	// Each listener gets the deleted name; exceptions are logged per listener.
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			 try {
					list.elementrDeleted(name);
				} catch (Exception e) {
					e.printStackTrace();
				}   
	 		}
	 	}
	}


	public void errorOccured(Message msg, Throwable e) {
	 	// Each listener is called, and a failing listener does not keep the error from the others.
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			try {
					list.errorOccured(msg,e);
				} catch (Exception e1) {
					e1.printStackTrace();
				}   
	 		}
	 	}
	}
	    
	public boolean isUsed(ContainerElement ele) {
		// True as soon as one listener reports the element as used; later listeners are then not
		// asked. No listeners gives false.
		boolean retval = false;
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			try {
					retval = retval || list.isUsed(ele);
				} catch (Exception e) {
					e.printStackTrace();
				}   
	 		}
	 	}
		return retval;
	}
	

	public void displayWhereusedList(ContainerElement ele) {
	 	// Every listener is asked to show the where-used list, so several lists can appear.
	 	Iterator iter = listeners.values().iterator();
	 	if (iter != null) {
	 		while (iter.hasNext()) {
	 			ContainerUIListener list = (ContainerUIListener) iter.next();
	 			try {
	 				list.displayWhereusedList(ele);
				} catch (Exception e) {
					e.printStackTrace();
				}	    
	 		}
	 	}
	}
	 
	 public boolean isElementEditable(final ContainerElement ele){
		 	// Results are ANDed: the first listener that says no ends the asking. A throwing
		 	// listener leaves the result unchanged, and no listeners means editable.
		 	boolean retval = true;
		 	Iterator iter = listeners.values().iterator();
		 	if (iter != null) {
		 		while (iter.hasNext()) {
		 			ContainerUIListener list = (ContainerUIListener) iter.next();
		 			try {
						retval = retval && list.isElementEditable(ele);
					} catch (Exception e) {
						e.printStackTrace();
					}   
		 		}
		 	}
			return retval;
	 }

	public boolean isValidXiReference(final XiReference ref,final ContainerElement ele){
		 	// Same AND rule as isElementEditable: one rejecting listener makes the reference
		 	// invalid.
		 	boolean retval = true;
		 	Iterator iter = listeners.values().iterator();
		 	if (iter != null) {
		 		while (iter.hasNext()) {
		 			ContainerUIListener list = (ContainerUIListener) iter.next();
		 			try {
						retval = retval && list.isValidXiReference(ref,ele);
					} catch (Exception e) {
						e.printStackTrace();
					}  
		 		}
		 	}
			return retval;
	 }
	
	public boolean currentStepHasContainer(){
		 	// Each listener's answer overwrites the previous one, so the result is that of the
		 	// last listener in map iteration order, or true with no listeners.
		 	boolean retval = true;
		 	Iterator iter = listeners.values().iterator();
		 	if (iter != null) {
		 		while (iter.hasNext()) {
		 			ContainerUIListener list = (ContainerUIListener) iter.next();
		 			try {
						retval = list.currentStepHasContainer();
					} catch (Exception e) {
						e.printStackTrace();
					}  
		 		}
		 	}
			return retval;	 
	}
	
	
	public void addDefault(String attribute,Object value,boolean isFilter) {
		// The first registration for an attribute wins; later calls with the same key are ignored.
		if(!defaultsandFilters.containsKey(attribute)) {
			defaultsandFilters.put(attribute, new ContainerDefaultsFilters(attribute,value,isFilter));
		}
	}
	
	public Object getDefault(String attribute) {
		// The attribute must have been registered, otherwise the lookup yields null and reading
		// its value fails.
		ContainerDefaultsFilters df = (ContainerDefaultsFilters) defaultsandFilters.get(attribute);
		return df.getDefaultValue();
	}
	
	
	public ContainerDefaultsFilters getContainerDefaultsFilters(String attribute) {
		// Returns null for an attribute that has no entry.
		return (ContainerDefaultsFilters) defaultsandFilters.get(attribute);
	}
	
	public void addDefault(String attribute,Object value,boolean isFilter,ContainerDefaultsFilters[] dependent) {
		// Dependent filters are attached only when the attribute is new. For an existing key the
		// call does nothing, including the dependents.
		if(!defaultsandFilters.containsKey(attribute)) {
			ContainerDefaultsFilters filter =new ContainerDefaultsFilters(attribute,value,isFilter);
			setDependentFilters(filter,dependent);
			defaultsandFilters.put(attribute, filter);
		}
	}
	
	private void setDependentFilters(final ContainerDefaultsFilters target, final ContainerDefaultsFilters[] dependent) {
		 	//set dependent filters
		 	if(dependent != null) {
		 		int len = dependent.length;
		 		for (int i = 0 ; i  < len  ; i++ ) {
		 			target.addDependentFilter(dependent[i]);
		 		}
		 	}
		
	}

	public boolean isFilterSatisfied(ContainerElement ele) {
		boolean retval = false;
		boolean atleastone = false;
		// With no entries at all, every element passes.
		if(defaultsandFilters.size() <= 0) {
			return true;
		}
		Iterator iter  = defaultsandFilters.values().iterator();
		if(iter != null) {
			while (iter.hasNext()) {
				ContainerDefaultsFilters fs = (ContainerDefaultsFilters)iter.next();
				// Filtering entries are ORed: once one is satisfied, later ones are not evaluated.
				// If no entry filters, the element passes. Example: with only OSYMBOL filtering,
				// the result is that entry's check.
				if( fs.hasFilter()) {
					retval = retval || fs.isFilterSatisfied(ele);
		    		atleastone = true;
				}
				
		    }
		}
		return ! atleastone || retval;
	}
	
	public void setDefaultAttributes(ContainerElement ele) {
		// Does nothing when no defaults are registered.
		if(defaultsandFilters.size() <= 0) {
			return;
		}
		Iterator iter = defaultsandFilters.values().iterator();
		setDefaultAttribute(iter,ele);
	}
	
	// independent defaults are set before the remaining ones, dependent defaults after them
	private void setDefaultAttribute(Iterator iter,ContainerElement ele) {
		if(iter.hasNext()) {
			ContainerDefaultsFilters fs = (ContainerDefaultsFilters)iter.next();
			if( !fs.isDependent()) {
		    	try {
					fs.setAttribute(ele);
				} catch (CollectionException e) {
					errorOccured(e.getBabelMessage(),e);
				}
		    	setDefaultAttribute(iter,ele);
		    } else {
		      setDefaultAttribute(iter,ele);
		      try {
			  	fs.setAttribute(ele);
			   } catch (CollectionException e) {
			  	errorOccured(e.getBabelMessage(),e);
			   }
		    } 
		}
	}
	
	public void removeEditor() {
		
		containerTable.removeEditor();
		
	}

	/**
	 * Nothing can be dropped on a read-only container. Otherwise the model decides for the cell
	 * under the drop point, which can be -1 outside any cell.
	 */
	public boolean canDrop(DataContext context, String className, String name) {
		boolean retval = true;
		if (!isContainerEditable()) {
			return false;
		}
		int row = containerTable.rowAtPoint(context.getLoc());
		int col = containerTable.columnAtPoint(context.getLoc());
		retval = model.canDrop(row, col);
		return retval;
	}

	public void Drop(DataContext context, Vector data) {
		int row = containerTable.rowAtPoint(context.getLoc());
		int col = containerTable.columnAtPoint(context.getLoc());
		// Only the first dragged item is used, and only when it is an XiReference dropped on a
		// row.
		if(row !=-1 && data.get(0) instanceof XiReference) {
		  dropDialog = new DropDialogForInnerObjects();
		  XiReference ref = (XiReference) data.get(0);
		
		  ContainerElement ele = null;
		  // The model's selection is moved to the drop cell, so getSelectedElement returns the
		  // element of that row.
		  model.setSelectedRow(row);
		  model.setSelectedCol(col);
		  ele = getSelectedElement();
		  XiReference dataRef = ref;
	 	  iexecContext = this.getDocument().getContext();
	 	  boolean retval = false;
		  // For a service interface, the dialog lets the user pick a child object; any other
		  // reference is used as dragged.
		  if(XiTypeId.SERVICE_INTERFACE.equals(dataRef.getTypeId())) {
		 	ref = dropDialog.selectChildObject(dataRef,iexecContext.getDialogOwner());
   		  } else {
   		 	ref = dataRef;
		  }
   		  // Listeners check the reference against the target element. Only if all accept it is the
   		  // category set first and then the value, so the category matches the reference type when
   		  // the value arrives.
   		  retval = isValidXiReference(ref, ele);
		 if (retval) {
			 setCategoryValueFromDrag(ref,row ,col);
			model.setValueAt(ref,row,col);
			containerTable.setRowSelectionInterval(row, row);
		 }
		}
	}
	
	private void setCategoryValueFromDrag(Object ref, int row, int col) {
		 // Operation references get DXILINK, sub-process references DSUBPROC and adapter metadata
		 // references DCOMCHAN; other types leave the category unchanged.
		 if( ref instanceof XiReference)  {
		   XiTypeId typeID = ((XiReference) ref).getTypeId() ;
		   if (typeID.equals(XiTypeId.OPERATION)) {
			   model.setValueAt("DXILINK", row, this.getColumnNameIndex(ContainerUIglobals.CATEGORY_COLUMN_NAME));
		   } else if (typeID.equals(XiTypeId.REPSUBPROCESS)) {
			   model.setValueAt("DSUBPROC", row, this.getColumnNameIndex(ContainerUIglobals.CATEGORY_COLUMN_NAME));
		   } else if(typeID.equals(XiTypeId.ADAPTERMETADATA)) {
			   model.setValueAt("DCOMCHAN", row, this.getColumnNameIndex(ContainerUIglobals.CATEGORY_COLUMN_NAME));
		   }
		 }		
	}
	/**
	 * provides the selected container element as drag data
	 *
	 */
	 private class ContainerDataProvider extends AbstractDataProvider {
	    	public void getDataItems(IDataObject obj) {
	    		// With no selected element nothing is offered for dragging. Otherwise the element
	    		// is added under its name, which also serves as the string form.
	    		ContainerElement cont = getSelectedElement();
	    		if (cont == null) {
	    			return;
	    		} 
	    		obj.addObject (cont, cont.getName());
	    		obj.setStringInfo (cont.getName());
	    	}
	    }
	 
	 public void setDirections(ArrayList directions) {
		// The whole list is rejected if any entry is not in directionSet. An accepted list is kept
		// itself, not copied, and an empty one makes getDirections refill it.
		Iterator iter = directions.iterator();
		while (iter.hasNext()) {
			if(!ContainerConstants.Direction.directionSet.contains(iter.next())){
				return;
			}
		}
		DirectionList = directions;
	}
	 public void setDirection(ContainerConstants.Direction direction) {
	 	// An unknown direction is ignored, and a known one is added only once.
	 	if(!ContainerConstants.Direction.directionSet.contains(direction)) {
	 		return;
	 	}
		if(!DirectionList.contains(direction)) {
			DirectionList.add(direction);
		}
	
	}
				

	public ArrayList getDirections() {
		// An empty list is first filled with every direction of directionSet, in that set's
		// iteration order. The returned list is the panel's own.
		if (DirectionList.isEmpty()) {
			Iterator iter = ContainerConstants.Direction.directionSet.iterator();
			while (iter.hasNext()) {
				DirectionList.add(iter.next());
			}
		}
		
		return DirectionList ;
	}
	
}
