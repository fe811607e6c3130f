/*
 * Stands for a column group: its id is the model's column count plus the group index, and getTitle
 * subtracts that count to ask ColumnGroupModel for the group name.
 */
package com.sap.aii.utilxi.swing.toolkit.table.columns;

/**
 * Group definition class <br>
 * 
 */
public class Group extends Column
{
  public Group(ColumnModel model,int id)
  {
    this.model=model;
    this.id=id;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.table.columns.Column#getTitle()
   */
  public String getTitle()
  {
    if (model instanceof ColumnGroupModel)
    {
      return ((ColumnGroupModel)model).getColumnGroupName(getColumnId()-model.getColumnCount());
    }
   
    return "";
  }

}//end class
