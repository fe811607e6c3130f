/*
 * Holds one child's cell in a TableLayout2 grid: its column and row, spans that default to 1, and
 * a flag asking the layout to cap the child at its preferred width. All values are stored as
 * given, with no range checks.
 */
package com.sap.aii.utilxi.swing.toolkit.layout;

/**
 * This is a container of a tables' cell constraints. It consists of
 * a column, a row, an optional 'width' attribute and a rowspan
 * and colspan value.
 */
public class TableLayoutConstraints 
{
   protected int row = 0;
   protected int column = 0;
   /**
    * TableLayout2 never reads width or isWidthSet; it uses only the cell, the spans and
    * respectPreferredWidth.
    */
   protected boolean isWidthSet = false;
   protected int width = 0;
   protected int colspan = 1;
   protected int rowspan = 1;
   protected boolean respectPreferredWidth = false;


   public TableLayoutConstraints(int column, int row) 
    {
        this.column = column;
        this.row    = row;
        isWidthSet  = false;
        respectPreferredWidth = false;
    }

   /**
    * Giving a width also turns on respectPreferredWidth, so the child is narrowed to its preferred
    * width when its cell is wider.
    */
   public TableLayoutConstraints(int column, int row, int width) 
    {
        this.column = column;
        this.row    = row;
        this.width  = width;
        isWidthSet  = true;        
        respectPreferredWidth = true;
    }
   
   /**
    * Leaves width at 0 and isWidthSet false.
    */
   public TableLayoutConstraints(int column, int row, boolean respectPreferredWidth) 
   {
        this.column = column;
        this.row    = row;

     this.respectPreferredWidth = respectPreferredWidth;
   }

   public int getColumn() 
    {
        return column;
    }

   public int getRow() 
    {
        return row;
    }

   public int getWidth() 
    {
        return width;
    }

   public boolean isWidthSet() 
    {
      return isWidthSet;
    }

   public boolean respectPreferredWidth()
   {
      return respectPreferredWidth;
   }    
   
   /**
    * Any value is accepted here; TableLayout2 adds column plus colspan to size its grid and to sum
    * the covered widths.
    */
   public void setColSpan(int colspan) 
    {
        this.colspan = colspan;
    }

   public int getColSpan()
    {
        return colspan;
    }

   public void setRowSpan(int rowSpan)
    {
    rowspan = rowSpan;
    }

   public int getRowSpan() 
    {
        return rowspan;
    }                
}
