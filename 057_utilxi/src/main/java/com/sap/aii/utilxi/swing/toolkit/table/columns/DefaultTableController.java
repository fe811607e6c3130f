/*
 * Connects a ColumnModel to a JTable. getDefaultColumnLayout turns the model's optional order,
 * visibility and sort interfaces into Column descriptors, and setColumnLayout rebuilds the table's
 * TableColumns from them, installs label-based header renderers and column groups, and registers
 * one header mouse listener. A click on a sortable header reads the layout back through
 * getColumnLayout and picks the next mode. sort() then marks the Column views, stores sortedColumn
 * and sortMode, asks the table's model to sort through doSort and refreshes header icons. Mode 1
 * sorts ascending, 2 descending and 0 means unsorted, and the table must be set before any layout
 * or sort call.
 */
package com.sap.aii.utilxi.swing.toolkit.table.columns;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.swing.toolkit.table.ColumnGroup;
import com.sap.aii.utilxi.swing.toolkit.table.GroupableTableHeader;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 
 *         Standard table controller implementation<br>
 *         To use this table controller simply call setColumnLayout method with an array of columns<br>
 *         This class registers mouse listener to handle column-click sorting<br>
 */
public class DefaultTableController implements TableController
{

  /**
   * Null when built from a ColumnModel alone; setTable must supply it before any layout or sort
   * call, since those read it directly.
   */
  JTable table=null;
  ColumnModel model=null;

  /**
   * @param table
   */
  public DefaultTableController(JTable table)
  {
   super();
   this.table=table;
   // The wrapper is built from the model the table holds now; a model set on the table later is
   // not seen by it.
   this.model=new DefaultColumnModel(table.getModel());
  }

  /**
   * @param table
   */
  public DefaultTableController(JTable table,ColumnModel model)
  {
   super();
   this.table=table;
   this.model=model;
  }
  
  /**
   * @param model
   */
  public DefaultTableController(ColumnModel model)
  {
   super();
   this.model=model;
  }  

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.TableController#setTable(javax.swing.JTable)
   */
  public void setTable(JTable table)
  {
   this.table=table;
  }
  

  /**
   * @return returns base table (JTable)
   */
  public JTable getTable()
  {
    return table;
  }
  

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.TableController#getDefaultColumnLayout()
   */
  public Column[] getDefaultColumnLayout()
{
  ArrayList<Column> columnList = new ArrayList<Column>();
  int sortCol = -1;
  int sortMode = 0;
  int columns[] = null;
  //define number of columns
  // according to model
  if (model instanceof ColumnOrderModel)
  {
    columns = ((ColumnOrderModel)model).getDefaultColumnOrder();
  }
  
  if (columns==null)
  {
    // if model does not support order of columns
    // or default column order is not specified
    // we will use regular order
    columns = new int[model.getColumnCount()];
    for (int i = 0; i < columns.length; i++)
    {
      columns[i] = i;
    }
  }

  
   for (int j=0;j<columns.length;j++)
   {
     boolean vis = true;
     if (model instanceof ColumnVisibilityModel)
     {
      vis = ( (ColumnVisibilityModel) model).isColumnAvailable(columns[j]);
      // A column is shown when available and either required or visible by default; an available
      // column that is neither is left out. With DefaultColumnModel every column passes.
      vis = vis &&
          ( ( (ColumnVisibilityModel) model).isColumnRequired(columns[j]) ||
          ( (ColumnVisibilityModel) model).isVisibleByDefault(columns[j]) );
     }
     if (vis)
     {
      Column col = new Column(model, columns[j]);
      if (model instanceof ColumnSortModel)
      {
       ColumnSortModel smodel = (ColumnSortModel) model;
       if (smodel.isColumnSortable(columns[j]))
       {
        // Only sortable columns get the model's default sort mode in their default view; the
        // header click handler falls back to it the first time the column is sorted.
        col.getDefaultView().setSortMode(smodel.getColumnDefaultSortMode(columns[j]));
       }
       if (smodel.isColumnSortedByDefault(columns[j]))
       {
        sortCol = col.getColumnId();
       }
      }
      columnList.add(col);
     }
   }
   return columnList.toArray(new Column[0]);

  }
  
  
  /**
   * With mode 0 no view or data is changed and only the header icons are refreshed. Otherwise
   * every other column's view goes to 0, the matching one takes mode, and the choice is stored and
   * sent to doSort.
   */
  private void sort(Column[] cols,int col,int mode){
    if (mode!=0){
      for (int j=0;j<cols.length;j++){
        if (col!=cols[j].getColumnId()){
          cols[j].getView().setSortMode(0);
        }else {
          cols[j].getView().setSortMode(mode);
          this.sortedColumn=col;
          this.sortMode=mode;
          doSort(col,mode);
        }
      }
    }
    //reset header icons
    Icon icon=null;
    IconFactory.getInstance();
    TableColumnModel cm=table.getColumnModel();
    // Reads cols at each view position, so cols must be in view order as getColumnLayout returns
    // them. Only headers with a renderer from setColumnLayout are touched; that renderer hands
    // back one shared JLabel, so setting its icon changes the painted header, and a null icon
    // clears it.
    for (int i=0;i<cm.getColumnCount();i++){
      TableColumn tc=cm.getColumn(i);
      //synchronize sort and data columns
      TableCellRenderer hr=tc.getHeaderRenderer();
      if (hr==null) continue;
      Object hv=hr.getTableCellRendererComponent(table,tc.getHeaderValue(),false,false,-1,i);
      if (hv instanceof JLabel){
        JLabel label=(JLabel) hv;
        icon=getSortIcon(cols[i].getView().getSortMode());
        
        
      if ((((ColumnSortModel)this.model).isSortIconVisible(cols[i].getColumnId())))  
      {
      label.setIcon(icon);
      }
      
      }
    }//end for
    table.getTableHeader().repaint();    
  }
  
  /**
   * Last sort applied, with -1 and 0 meaning none; they outlive setColumnLayout calls, so a
   * clicked sort survives a rebuilt layout.
   */
  int sortedColumn=-1;
  int sortMode=0;
  
  public void doSort(int col,int mode){
    // A model offering ISortSupport is preferred over an ISortableTableModel. Mode 2 on column 3
    // calls doSort(3, false); modes other than 1 or 2 leave the data as is.
    if (table.getModel() instanceof ISortSupportProvider) {
        ISortSupport sortSupport = ((ISortSupportProvider)table.getModel()).getSortSupport();
        switch (mode) {
            case 1:
                sortSupport.doSort(col, true);
                break;
            case 2:
                sortSupport.doSort(col, false);
                break;
            default:
            break;
        }
    } else if (table.getModel() instanceof ISortableTableModel) {
        switch (mode) {
            case 1:
                ((ISortableTableModel)table.getModel()).sort(new SortSpec[]{new SortSpec(col, true)});
                break;
            case 2:
                ((ISortableTableModel)table.getModel()).sort(new SortSpec[]{new SortSpec(col, false)});
                break;
            default:
            break;
        }
    }
    getTable().repaint();    
  }

  


  /**
   * @return array of columns for now layout in table
   *
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.TableController
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.Column
   */
  public Column[] getColumnLayout()
  {
   // Builds one Column per view column in view order, keyed by model index with the current width;
   // if model column 2 was moved to the front, result[0] has id 2.
   TableColumnModel tcm=table.getColumnModel();
   Column[] result=new Column[tcm.getColumnCount()];
   for (int i=0;i<tcm.getColumnCount();i++)
   {
    //viewIndex=i
    TableColumn tc=tcm.getColumn(i);
    int m=tc.getModelIndex();
    result[i]=new Column(model,m);
    result[i].getView().setWidth(tc.getWidth());
    //sorters
    if (model instanceof ColumnSortModel){
      ColumnSortModel smodel = (ColumnSortModel) model;
      if (smodel.isColumnSortable(m))
      {
        result[i].getDefaultView().setSortMode(smodel.getColumnDefaultSortMode(m));
      }
      if (m==this.sortedColumn) {
        result[i].getView().setSortMode(this.sortMode);
      }
    }
   }
   return result;
  }


  /**
   * Modes other than 1 and 2 give null, which clears the header icon.
   */
  private Icon getSortIcon(int mode){
    IconFactory fac=IconFactory.getInstance();
    switch (mode){
    case 1:
      return fac.getIconByName("XI_TABLE_SORTU");
    case 2:
      return fac.getIconByName("XI_TABLE_SORTD");
    }
    return null;
  }
  

  /**
   * @param cols
   */
  public void setColumnLayout(Column[] cols)
{
  // All present columns are removed first, so a second call replaces the layout rather than adding
  // to it.
  TableColumnModel cm = table.getColumnModel();
  while (cm.getColumnCount()>0)
  {
    cm.removeColumn(cm.getColumn(0));
  }
  for (int i=0; i<cols.length; i++)
  {
    TableColumn tc = new TableColumn(cols[i].getColumnId());
    //render bean data
    tc.setWidth(cols[i].getView().getWidht());
    tc.setPreferredWidth(cols[i].getView().getWidht());
    tc.setMaxWidth(cols[i].getView().getMaxWidht());
    tc.setMinWidth(cols[i].getView().getMinWidht());
    tc.setHeaderValue(cols[i].getTitle());
    tc.setCellEditor(cols[i].getTableCellEditor());
    tc.setCellRenderer(cols[i].getTableCellRenderer());
    
    //if column has header as icon
    if (model instanceof ColumnHeaderModel)
    {
      ColumnHeaderModel hmodel=(ColumnHeaderModel)model;
      
      // With a header icon the title sits to the right of it, or is blanked when the model wants
      // the icon alone.
      if ((hmodel.getColumnHeaderIcon(cols[i].getColumnId())!=null))
      {
        Icon icon = hmodel.getColumnHeaderIcon(cols[i].getColumnId());
      
        String name=cols[i].getTitle();
      
        if (hmodel.showOnlyHeaderIcon(cols[i].getColumnId()))
        {
          name="";
        }
      
        JLabel senderHeader=new JLabel(name, icon, SwingConstants.LEFT);
        senderHeader.setHorizontalTextPosition(SwingConstants.RIGHT);
        Border hb=UIManager.getBorder("TableHeader.cellBorder");
        senderHeader.setBorder(hb);
        TableCellRenderer rend=new SortHeaderRenderer(senderHeader);
        tc.setHeaderRenderer(rend);        
      }      
    }

    // A sortable column gets its own label renderer, which replaces any icon renderer set just
    // above.
    if (cols[i].isSortable())
    {
      JLabel senderHeader=new JLabel(cols[i].getTitle(), null, SwingConstants.LEFT);               
    
    //identify column to sort with default sort mode 
    if (model instanceof ColumnSortModel){
      ColumnSortModel smodel=(ColumnSortModel)model;
     // Only the first column the model marks as sorted by default is taken, and only while no sort
     // is stored yet, so an earlier click-chosen sort wins.
     if ((sortedColumn==-1)&&(smodel.isColumnSortedByDefault(cols[i].getColumnId()))) {
       sortedColumn=cols[i].getColumnId();
       sortMode=smodel.getColumnDefaultSortMode(cols[i].getColumnId());
     }      
    }
      if (sortedColumn==cols[i].getColumnId()){
      if ((((ColumnSortModel)model).isSortIconVisible(cols[i].getColumnId())))  
      {
      // Set directly because this TableColumn is added only at the end of the loop, so the icon
      // pass inside sort() cannot reach it yet.
      senderHeader.setIcon(getSortIcon(sortMode));
      }
      sort(cols,cols[i].getColumnId(),sortMode);
      } 
      senderHeader.setHorizontalTextPosition(SwingConstants.LEFT);
      Border hb=UIManager.getBorder("TableHeader.cellBorder");
      senderHeader.setBorder(hb);
      TableCellRenderer rend=new SortHeaderRenderer(senderHeader);
      tc.setHeaderRenderer(rend);
    
    }
  
    table.addColumn(tc);
  }


  // Runs after every column is added, since setGroups finds TableColumns by their position in the
  // table.
  setGroups(cols);
  JTableHeader h = table.getTableHeader();
  // Removing before adding keeps one registration across repeated calls; the header is fetched
  // after setGroups because that may install a new one.
  h.removeMouseListener(tableHeaderSorter);
  h.addMouseListener(tableHeaderSorter);
}


    TableHeaderSorter tableHeaderSorter=new TableHeaderSorter();

  /**
   * Returns the same component for every cell, whatever the arguments, so the label's current text
   * and icon are what the header shows.
   */
  class SortHeaderRenderer implements TableCellRenderer
{
  private Component comp=null;

  public SortHeaderRenderer(Component comp)
    {
      this.comp=comp;
    }
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean selected,
                                                 boolean hasFocus,
                                                 int row,int column){
    return comp;
  }
  }//end class

    class TableHeaderSorter extends MouseAdapter
    {

        @Override
        public void mouseClicked(MouseEvent mouseEvent)
        {
            if (SwingUtilities.isRightMouseButton(mouseEvent)) return;
            // The layout is rebuilt in view order on each click, so viewColumn indexes cols
            // directly.
            Column[] cols=getColumnLayout();
            TableColumnModel cm=table.getColumnModel();
            int viewColumn = cm.getColumnIndexAtX(mouseEvent.getX());
            if (viewColumn<0) return;
            Column col=cols[viewColumn];
            if (col.isSortable())
            {
                int m=col.getView().getSortMode();
                // Ascending and descending alternate; an unsorted column starts with its default
                // view mode, or ascending if that is 0. A column with default mode 2 goes 2, 1, 2
                // on successive clicks.
                switch (m)
                {
                    case 1:
                        m = 2;
                        break;
                    case 2:
                        m = 1;
                        break;
                    default:
                        if (col.getDefaultView().getSortMode()!=0) {
                            m=col.getDefaultView().getSortMode();
                        } else {
                            m = 1;
                        }
                        break;
                }
                sort(cols,cols[viewColumn].getColumnId(),m);
            }
        }
    }

  
  
  /*
  *
  * Grouping stuff below 
  */


  private void setGroups(Column[] cols)
  {
    // Group i gets id column count plus i, so its title comes from getColumnGroupName(i). Column
    // ids are matched to cols by position, equal to table position right after setColumnLayout.
    // Groups with a null title or no shown column are skipped; the first kept one installs a
    // GroupableTableHeader if needed.
    if (model instanceof ColumnGroupModel) 
    {
      ColumnGroupModel gmodel=(ColumnGroupModel)model;
      for (int i=0;i<gmodel.getColumnGroupCount();i++)
      {
        int groupId=i;
        Group group=new Group(model,model.getColumnCount() + i);
        String groupTitle=group.getTitle();
        if (groupTitle!=null)
        {
          ColumnGroup colGroup=new ColumnGroup(groupTitle);
          int[] grpColumns=gmodel.getColumnGroup(groupId);
          boolean isEmpty = true;
          for (int j=0; j<grpColumns.length; j++)
          {
            for(int k=0; k<cols.length; k++)
            {
              if (cols[k].getColumnId()==grpColumns[j])
              {
                TableColumn aColumn = table.getColumnModel().getColumn(k);
                colGroup.add(aColumn);
                isEmpty = false;
              }
            } 
          }//end for 
          if (!isEmpty)
          {
            if (table.getTableHeader()instanceof GroupableTableHeader)
            {
            GroupableTableHeader gth = (GroupableTableHeader)table.getTableHeader();
              gth.addColumnGroup(colGroup);
            }
            else
            {
            GroupableTableHeader gth = new GroupableTableHeader(table.getColumnModel());
            table.setTableHeader(gth);
            gth.addColumnGroup(colGroup);
            }
          }
        }
      } //end for
    } //end if is instance
  } //end method
} //end class
