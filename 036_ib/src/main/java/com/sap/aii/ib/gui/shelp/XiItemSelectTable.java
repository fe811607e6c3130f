package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.shelp.table.SelectTableModel;
import com.sap.aii.ib.gui.shelp.table.ShelpHeaderListener;
import com.sap.aii.ib.gui.shelp.table.ShelpTableCellRenderer;
import com.sap.aii.ib.gui.shelp.table.ShelpTableHeaderRenderer;
import com.sap.aii.ib.gui.shelp.table.ShelpTableRowListener;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ObjectSelectionTable;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Helper class to show data retrieved by help or help values in a table. 
 * The shown data is of type XiItem. In order to get the specific
 * data, one has to analyze or cast the returned data.
 * <p>
 * The table can be single select or multi select. For user interaction, table
 * row selection is used.
 * 
 */
public class XiItemSelectTable extends ObjectSelectionTable
{

  private ActionListener okAction = null;
  private ShelpTableHeaderRenderer headerRenderer;
  private ShelpTableCellRenderer   cellRenderer;
  private ShelpTableRowListener    rowListener;
  private ShelpHeaderListener      headerListener;
  private XiTypeId                 typeId;
  private String[]                 resultAttributes;
  private BabelMessage             noResultMessage;
  private boolean                  multiSelect;
  
  
  /**
   * Constructor - data retrieved may be single or multi valued.
   * 
   * @param typeId type id of the data type
   * @param resultAttributes table columns
   * @param multiSelect true if multi valued selection is allowed
   */
  public XiItemSelectTable(XiTypeId typeId, String[] resultAttributes, boolean multiSelect)
  {
    // Passes null so the model falls back to its default empty-result message.
    this(typeId, resultAttributes, multiSelect, null);
  }


  /**
   * Constructor - data retrieved may be single or multi valued.
   * 
   * @param typeId type id of the data type
   * @param resultAttributes table columns
   * @param multiSelect true if multi valued selection is allowed
   * @param noResultMessage message to show when result set is empty. When
   *        <tt>null</tt> default message will be shown 
   */
  public XiItemSelectTable(XiTypeId typeId, String[] resultAttributes, boolean multiSelect, BabelMessage noResultMessage)
  {
    super();
    
    // Must be set before init(), which reads it only when it first builds the model.
    this.noResultMessage = noResultMessage;
        
    init(typeId, resultAttributes, multiSelect);
  }
  
  
  /**
   * Constructor - should be used only when also init() method is used to
   * pass the needed data before table gets shown. 
   */
  public XiItemSelectTable()
  {
    super();     
    // The type stays unset until init(typeId, ...) runs, so the no-argument init() does nothing
    // before then.
    typeId           = null;
    resultAttributes = null;
    noResultMessage  = null;
  }
  
  
  /**
   * Re-init the table with ressources for the new type to show. This method is
   * used by constructors or could be used if on the same GUI different data 
   * types must be shown. As a consequence, the same instance of ObjectSelectionTable
   * could be reused.   
   * 
   * @param typeId type id of the data type to show
   * @param resultAttributes table columns
   * @param multiSelect true if multi valued selection is allowed
   */
  public void init(XiTypeId typeId, String[] resultAttributes, boolean multiSelect)
  {
    //memorize inputs
    this.typeId           = typeId;
    this.resultAttributes = resultAttributes;
    this.multiSelect      = multiSelect;
    
    // The model is null only on the first call. Listeners and renderers are created and registered
    // only here, so repeated init calls never add duplicate mouse or key listeners.
    if(model == null)
    {
      //pass null when no specific message must be shown
      if(noResultMessage == null)
        model  = new SelectTableModel(typeId, resultAttributes, multiSelect);
      else
        model  = new SelectTableModel(typeId, resultAttributes, multiSelect, noResultMessage);   
    
      setModel(model);
     
      // okAction is usually still null at this point. setSelectAction later pushes the real action
      // into this same listener.
      rowListener  = new ShelpTableRowListener(table, okAction);      
      table.addMouseListener(rowListener);
     
      cellRenderer = new ShelpTableCellRenderer();
      setTableCellRenderer(cellRenderer);
     
      JTableHeader header = table.getTableHeader();
      // Default header renderer for columns that have no other header renderer. It puts the text
      // left of the sort icon.
      header.setDefaultRenderer(new DefaultHeaderRenderer());
           
      headerRenderer = new ShelpTableHeaderRenderer(multiSelect); 
      
      //add header-listener
      headerListener = new ShelpHeaderListener(header, headerRenderer);
      header.addMouseListener(headerListener);
      setHeaderRenderer(headerRenderer);
      
      // Registered once on the inner table. Enter then triggers okAction while no checkbox column
      // is shown.
      getTable().addKeyListener(new TableKeyListener());
    }
    else
    {
      ((SelectTableModel)model).init(typeId, resultAttributes, multiSelect);
      // A structure change rebuilds the table columns, which drops per-column renderers. That is
      // why the cell and header renderers are set again below.
      model.fireTableStructureChanged();
      
      // re-init also cell-renderer since it depends on the 
      // table-model renderer
      setTableCellRenderer(cellRenderer);
      
      // renderer and listener depend on number of columns - re-init in any case
      headerRenderer.init(multiSelect);
      // Sort state from the previous column layout would point at the wrong column, so it is
      // cleared.
      headerListener.resetState();      	
      
      setHeaderRenderer(headerRenderer);
      
      // when show-select flag was changed, column must now get or lose checkboxes. 
      // Column visibility must be re-adapted.
      if(model.isShowSelect())
        table.getColumnModel().getColumn(0).setMaxWidth(20);     
    }      
   
    // re-adapt caption 
    XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
    // The caption follows the current type, so it is refreshed on both paths.
    model.setCaption(typeInfo.getLabel().toString());
  }
  
  
  /**
   * Re-init the table with the memorized ressources. Does nothing while
   * type id or result attributes have not been set.
   * This method is used by setTableData when new data is available.
   */
  public void init()
  {
    // Only re-runs when a type and columns were given before. This keeps setTableData usable with
    // the no-argument constructor.
    if(typeId != null && resultAttributes != null)
      init(typeId, resultAttributes, multiSelect);
  }

  
  /** 
   * Sets (resp. re-sets) data in the table to given values.
   * 
   * @param data data to show
   */
  public void setTableData(Vector data)
  {
    // data must not be null, since its size is read right after.
    model.setData(data);    

    //set selection in order to avoid first row is not selected
    if(data.size()>0)
    {
      // Selects the first row so Enter and the row action have a target right away. An empty
      // result leaves the selection unchanged.
      getTable().changeSelection(0, 0, false, false);
      //table data has changed - update all internal resources
      init();
    }

    // reset sort
    int firstColumn = model.isShowSelect()? 1 : 0;
    // With checkboxes shown, column 0 is the checkbox column, so the first data column is 1.
    // Example: isShowSelect true gives firstColumn 1.
    if(headerRenderer.getCurrentlySortedColumn() != firstColumn)
    {
      // set values (pre-set -> no rocker-image) and repaint
      headerRenderer.setPressedColumn(firstColumn);
      headerRenderer.setPressedColumn(-1);
      headerRenderer.repaint();
      headerListener.resetState();
    }
    else
      headerRenderer.setAscending();
  }

  
  /** 
   * Overloaded method-convenience. 
   * 
   * @param data data to show in table
   */
  public void setTableData(XiItem[] data)
  {
    // data must not be null. The items are copied into a new Vector before being handed to the
    // model.
    Vector vector = new Vector(Arrays.asList(data));  	
    setTableData(vector);
  }
  
  
  /**
   * Sets the action executed on row selection by the row listener and on
   * the enter key.
   * 
   * @param selectActionListener selectActionListener 
   */
  public void setSelectAction(ActionListener selectActionListener)
  {
    okAction = selectActionListener;
    // rowListener exists only after init has built the model. Calling this earlier fails on the
    // null listener.
    rowListener.setRowSelectAction(okAction);
  }
  
  
  /**
   * Adds key-listener to table.
   * 
   * @param keyListener keylistener to add
   */
  public void addKeyListener(KeyListener keyListener)
  {
    getTable().addKeyListener(keyListener);
  }
  
  
  /**
   * Calls the removeAllLines on the model.
   */
  public void removeAllLines() 
  {
    // Does nothing while no model has been built.
    if(model != null)
      ((SelectTableModel)model).removeAllLines();
  }
  
  
  /**
   * Inner class registered as key-listener by this table.
   */
  class TableKeyListener extends KeyAdapter 
  {
    /**
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) 
    {
      if(e.getKeyCode() == KeyEvent.VK_ENTER)
      {
        SelectTableModel model = (SelectTableModel)XiItemSelectTable.this.getModel();
        // Enter acts only when results exist and rows are chosen by selection rather than by
        // checkboxes. In checkbox mode the key passes through unconsumed.
        if(model.resultsAvailable() && !model.isShowSelect())
        {
          model.getSelected();  	      
          
          // selected objects could be get by calling the getSelected method
          okAction.actionPerformed(null);
          
          // consume key so that it will not be dispatched anymore
          e.consume();
        }
      }   
    }
  }
  
  
  /**
   * Used internally to place the header text left of the icon.
   */
  private class DefaultHeaderRenderer extends DefaultTableCellRenderer
  {    
    /** @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Reuses the default label so that font, colors and border follow the table.
      JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      label.setHorizontalTextPosition(SwingConstants.LEFT);      
      return label;
    }
  }  


  /**
   * Returns the internal model used by this table.
   * 
   * @return tablemodel used by this table
   */
  public SelectTableModel getTableModel()
  {
    return (SelectTableModel)model;
  }
  

  /**
   * Sets enabled state of table and depending behaviour.
   * 
   * @param stat boolean flag whether table is enabled (= true) or not (= false)
   */
  public void setEnabled(boolean stat)
  {
    super.setEnabled(stat);
    
    // A disabled table drops the row action. Re-enabling restores the action last given to
    // setSelectAction.
    if (stat)
      rowListener.setRowSelectAction(okAction);
    else
      rowListener.setRowSelectAction(null);
  	
  }
  

  /** 
   * Defines whether or not the columns in the header can be reordered. The 
   * default value is true. 
   * 
   * @param stat boolean true if reorder columns, false otherwise
   */
  public void setColumnReorderingAllowed(boolean stat)
  {
    // Acts on the inner table's header, not on this wrapper component.
    getTable().getTableHeader().setReorderingAllowed(stat);
  }

}
