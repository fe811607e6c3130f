package com.sap.aii.utilxi.swing.toolkit.table.columns;

import java.io.Serializable;

/**
 * You can think about it as structure
 */
@SuppressWarnings("serial")
class Rockhopper implements Serializable
{
  /**
   * listId holds one of these two values and defaults to LIST_SOURCE.
   */
  public static final int LIST_SOURCE=0;
  public static final int LIST_DEST=1;
  public int listId=LIST_SOURCE;

  public  Rockhopper(int list){
   listId=list;
  }
}//end class
