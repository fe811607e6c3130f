/*
 * Lays out a container's children on a grid of columns and rows, placing each child by a
 * TableLayoutConstraints that gives its column, row and spans. addLayoutComponent stores each
 * child with its constraints in a shared table and grows nCols and nRows to cover the cell.
 * removeLayoutComponent recomputes both counts from the remaining entries. The sizing methods and
 * layoutContainer all go through queryChildren, which turns the children's minimum or preferred
 * sizes into per-column widths and per-row heights. A column with a positive entry in the width
 * array takes no width from its children; it gets a share of the parent's leftover width in
 * proportion to that entry.
 */
package com.sap.aii.utilxi.swing.toolkit.layout;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TableLayout2 implements Serializable, LayoutManager2
{
   /**
    * Selectors passed to queryChildren to choose whether the preferred or the minimum child size
    * fills the column and row arrays.
    */
   protected static final int PREFERRED_SIZE = 0;
   private static final int MINIMUM_SIZE = 1;
   /**
    * Predefined widths by column index. A positive entry means the column is sized from this array
    * instead of from its children. The array is kept as passed in, not copied.
    */
   protected final int[] columnWidths;

   protected int hgap = 10;
   protected int vgap = 1;
   protected int marginx = 5;
   protected int marginy = 2;

   /**
    * Maps each added Component to its TableLayoutConstraints; a component added twice keeps only
    * its last constraints.
    */
   protected final Hashtable components = new Hashtable();
   
   /**
    * Grid extent: the largest column+colspan and row+rowspan over all stored constraints. These
    * counts size the per-layout arrays, so a column count of 0 means nothing is laid out.
    */
   protected int nCols = 0;
   protected int nRows = 0;

   public TableLayout2(int[] columnWidths,
                      int rowheight,
                      int hgap,
                      int vgap,
                      int marginx,
                      int marginy)
   {
      this.columnWidths = columnWidths;
      this.vgap = vgap;
      this.hgap = hgap;
      this.marginx = marginx;
      this.marginy = marginy;
   }

   public TableLayout2(int[] columnWidths)
   {
      this.columnWidths = columnWidths;
   }

   /**
    * Returns the predefined width of the given column, or 0 if none is set.
    */
   public int getColumnWidth(int column)
   {
      // A negative index, an index past the end and a null array all give 0, which the callers
      // treat as "no predefined width".
      if (column >= 0 && columnWidths != null && 
          column < columnWidths.length)
      {
         return columnWidths[column];
      }
       
      return 0;
   }

   public int getHgap()
   {
      return hgap;
   }

   public void setHgap(int hgap)
   {
      this.hgap = hgap;
      
   }

   public int getVgap()
   {
      return vgap;
   }

   public void setVgap(int vgap)
   {
      this.vgap = vgap;
   }

   public int getMarginx()
   {
      return marginx;
   }

   public void setMarginx(int marginx)
   {
      this.marginx = marginx;
   }

   public int getMarginy()
   {
      return marginy;
   }

   public void setMarginy(int marginy)
   {
      this.marginy = marginy;
   }

   public void addLayoutComponent(Component comp, Object constraints)
   {
      if(constraints != null)
      {
         // try to create a TableLayoutConstraints from the String
         if (constraints instanceof String)
         {
            String s = (String)constraints;
                constraints = null;
                
            int[] arr = new int[4];
            // Tokens are split on commas only and each is parsed whole, so " 1" fails to parse. A
            // failing token is skipped and later numbers move up; for example "x,2,3" gives column
            // 2, row 3.
            StringTokenizer t = new StringTokenizer(s,",");
            int n = 0;
                
            while (n<4 && t.hasMoreTokens()) 
            {
                    try {
                        arr[n] = (new Integer(t.nextToken())).intValue();
                        n++;
                    } 
            catch (NumberFormatException nfe) 
            {
               ExceptionUtil.handleIgnoredException(nfe);
            }
               }
                      
            // Fewer than two numbers leave constraints null, which throws below; a third and
            // fourth number replace the default spans of 1.
            if (n >= 2) 
            {
              constraints = new TableLayoutConstraints(arr[0],arr[1]);

              if (n >= 3) {
                ((TableLayoutConstraints)constraints).setColSpan(arr[2]);
              }

              if (n >= 4) {
                ((TableLayoutConstraints)constraints).setRowSpan(arr[3]);
              }
            }

            if (constraints == null) {
              throw new IllegalArgumentException(
                "Constraint string must have the format 'column,row'");
            }
         }

         if (!(constraints instanceof TableLayoutConstraints)) {
           throw new IllegalArgumentException(
              "Constraints are not of type TableLayoutConstraints");
         }
                
        // updateRowAndColumnNumbers only raises nCols and nRows. Re-adding a component with a
        // smaller cell therefore keeps the old extent until a removal recomputes it.
        components.put(comp,constraints);

        TableLayoutConstraints tlc = (TableLayoutConstraints)constraints;

        updateRowAndColumnNumbers(tlc);
      }
      else
      {
         throw new IllegalArgumentException("Constraints are null");
      }
   }
   
   public float getLayoutAlignmentX(Container target) 
   {
      return 0.5f;
   }
   
   public float getLayoutAlignmentY(Container target) 
   {
      return 0.5f;
   }
   
   /**
    * Nothing is cached between calls; every sizing and layout call recomputes from the children,
    * so there is nothing to clear.
    */
   public void invalidateLayout(Container target) {}
   
   public Dimension maximumLayoutSize(Container target) 
   {
      return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
   }
   
   public void addLayoutComponent(String name, Component comp)
   {
      // Only the form taking a constraints object is supported; this name-based add always throws.
      throw new UnsupportedOperationException(
         "Method addLayoutComponent() not yet implemented.");
   }

   /**
    * see swing doc
    * @param parent
    */
   public void layoutContainer(Container parent)
   {
      int i; 

      // With no columns, colStart below would be empty and colStart[0] would fail, so layout stops
      // here.
      if(nCols==0) return;
        
     // Both arrays start at 0 and are raised to the largest preferred size among the single-span
     // children. Predefined-width columns are still 0 after this.
     int[] curRowh = new int[nRows];
     int[] curColw = new int[nCols];      
   
    // determine the column width
    queryChildren(curColw, curRowh, PREFERRED_SIZE);
        
    // What this does:
    //
    // If there is remaining space in the container, that space is 
    // assigned to all columns with a predefined positive width, in
    // proportion to that width.
    //
    Dimension parentSize = parent.getSize();
    
      int usedWidth = 0;
      
      for(i=0;i<nCols;i++)
      {
         usedWidth += curColw[i];
      }
      
    // Leftover width is the parent width minus the child-sized columns, both margins and the gaps.
    // Example: parent 400, margin 5, gap 10, widths {0,100,300}, first child preferring 50:
    // 400-50-10-20 = 320. The other two columns then get 320*100/400 = 80 and 320*300/400 = 240.
    int remainingWidth = 
        parentSize.width - usedWidth - 2*marginx - (nCols-1)*hgap;
        
    // Integer division truncates, so a few pixels of leftover may stay unassigned. Without
    // leftover space the widths from queryChildren are left unchanged.
    if(remainingWidth > 0)
    {
         int sum = 0;
      
         for(i=0;i<nCols;i++)
           if(getColumnWidth(i) > 0)
               sum += getColumnWidth(i);

         for(i=0;i<nCols;i++)
           if(getColumnWidth(i) > 0)
               curColw[i] = remainingWidth*getColumnWidth(i)/sum;
        }

     int[] rowStart = new int[nRows];
     int[] colStart = new int[nCols];
        
     // Each column starts after the previous column's width plus one gap; in the example above
     // colStart is 5, 65 and 155.
     colStart[0] = marginx;
     for(i=1;i<nCols;i++)
     {
         colStart[i] = colStart[i-1]+curColw[i-1]+hgap;
     }

     rowStart[0] = marginy;
     for(i=1;i<nRows;i++)
     {
         rowStart[i] = rowStart[i-1]+curRowh[i-1]+vgap;
     }

     Iterator it = components.keySet().iterator();

     while(it.hasNext())
     {
       Component child = (Component)it.next();

       TableLayoutConstraints tlc = 
         (TableLayoutConstraints) components.get(child);

         int row = tlc.getRow();
         int col = tlc.getColumn();

            int rowSpan = tlc.getRowSpan();
            int colSpan = tlc.getColSpan();

         int w=0,h=0;

         // A spanned child adds each covered column plus the gaps between them; for example,
         // colspan 2 over widths 50 and 80 with gap 10 gives 140.
         for(i=0;i<colSpan;i++)
         {
                w += curColw[col+i];

            if(i>0) w += hgap;
         }
            
        // The child is only ever narrowed, never widened, and stays at the left edge of its cell.
        if(tlc.respectPreferredWidth())
        {
            Dimension prefSize = child.getPreferredSize();

            if(prefSize.width < w) w = prefSize.width;
        }

         // Height is never capped, so each child fills its whole row span vertically.
         for(i=0;i<rowSpan;i++)
         {
                h += curRowh[row+i];

                if(i>0) h += vgap;
            }

            child.setBounds(colStart[col], rowStart[row], w, h);
        }
    }

    /**
     * Collects the preferred or minimum sizes of the children into
     * the given column width and row height arrays.
     *
     * @param curColw
     * @param curRowh
     * @param whichValue
     */
    protected void queryChildren(int[] curColw, int[] curRowh, int
                                 whichValue) 
    {
        // Values here only ever grow, so callers pass fresh zeroed arrays with nCols and nRows
        // entries.
        final Iterator it = components.keySet().iterator();

     while(it.hasNext())
     {
           Component child = (Component)it.next();

           final Dimension size;

         if(whichValue==PREFERRED_SIZE)
         {
             size = child.getPreferredSize();
         }
         else
         {
             size = child.getMinimumSize();
         }

           final TableLayoutConstraints tlc = 
            (TableLayoutConstraints) components.get(child);

           // Only single-span children affect sizes: widths count only in columns without a
           // predefined width. Spanned children therefore depend on the sizes their neighbours
           // produce.
           final int row = tlc.getRow();
           final int col = tlc.getColumn();

           // The width is only applied if the column has
           // not a 'predefined' constant width 
        if(getColumnWidth(col) <= 0 && tlc.getColSpan() == 1)
        {
                if(size.width > curColw[col])
                {
                    curColw[col] = size.width;
                }
            }
            
            if(tlc.getRowSpan() == 1 && size.height > curRowh[row])
            {
                curRowh[row] = size.height;
            }
        }
    }

    /**
     * see swing doc
     *
     * @param parent
     * @return dimension
     */
    public Dimension minimumLayoutSize(Container parent) 
    {
      if(nCols==0) return new Dimension();
        
      int w=0;
      int h=0;
      
      int[] curRowh = new int[nRows];
      int[] curColw = new int[nCols];      

      queryChildren(curColw, curRowh, MINIMUM_SIZE);
        
      // Predefined-width columns got no minimum from queryChildren, so they add nothing here apart
      // from their margins and gaps.
      for(int i=0;i<nCols;i++) w+=curColw[i];

      for(int i=0;i<nRows;i++) h+=curRowh[i];

      // Adds both margins plus one gap between each pair of neighbouring columns or rows.
      w+=2*marginx+(nCols-1)*hgap;
      h+=2*marginy+(nRows-1)*vgap;

      return new Dimension(w,h);
    }

    /**
     * see swing doc
     *
     * @param parent
     * @return dimension
     */
    public Dimension preferredLayoutSize(Container parent) 
    {
      if(nCols==0) return new Dimension();
        
      int w=0;
      int h=0;
      
      int[] curRowh = new int[nRows];
      int[] curColw = new int[nCols];      

      queryChildren(curColw, curRowh, PREFERRED_SIZE);
        
      // Unlike minimumLayoutSize, a predefined column counts its own width here. Example: widths
      // {0,100,300}, first child preferring 50, margin 5, gap 10 give 50+100+300+10+20 = 480.
      for(int i=0;i<nCols;i++)
        if(getColumnWidth(i) > 0)
            w += getColumnWidth(i);
        else
            w+=curColw[i];

      for(int i=0;i<nRows;i++) h+=curRowh[i];

      w+=2*marginx+(nCols-1)*hgap;
      h+=2*marginy+(nRows-1)*vgap;

      return new Dimension(w,h);
    }

    /**
     * see swing doc
     *
     * @param comp
     */
    public void removeLayoutComponent(Component comp) 
    {
        // Both counts are rebuilt from scratch so the grid can shrink, which adding never does.
        components.remove(comp);

      nRows = 0;
      nCols = 0;
        
      Iterator it = components.values().iterator();
        
      while(it.hasNext())
      {
          TableLayoutConstraints tlc = 
           (TableLayoutConstraints) it.next();

          updateRowAndColumnNumbers(tlc);
        }
    }
    
    private void updateRowAndColumnNumbers(TableLayoutConstraints tlc)
  {
     // The extent reaches one past the last covered cell: column 2 with colspan 3 needs 5 columns.
     final int size = tlc.getColumn()+tlc.getColSpan();

      if(size>nCols) nCols=size;

        int size1=tlc.getRow()+tlc.getRowSpan();

      if(size1>nRows) nRows=size1;
  }

   /**
    * returns the total number of columns in this Layout
    */
   public int getNumberOfColumns()
   {
      // Reports the length of the width array, which can differ from nCols as derived from the
      // constraints.
      return columnWidths.length;
   }
}
