package com.sap.aii.utilxi.swing.toolkit.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class is similar to the class TableLayout, because it also provides layout scheme known to
 * all RDBMS ;). But the FieldTableLayout knows about the max. number of rows and the number of
 * colums.
 */
public class FieldTableLayout implements Serializable, LayoutManager2
{

  /**
   * Holds all components to be layouted.
   */
  protected Vector components = new Vector();

  /**
   * Keeps the TableConstraints for each component.
   */
  protected Map constraintMap = new HashMap();

  /**
   * The width and the height of the parent component.
   */
  protected Dimension containerDim = null;

  /**
   * Keeps the pixels for the start position of a column.
   */
  protected int[] columnStarts = null;

  /**
   * Keeps the pixels for the width of a column.
   */
  protected int[] columnWidths = null;

  /**
   * Keeps the dynamic columns.
   */
  protected Map dynamicCols = new HashMap();

  /**
   * Keeps the vertical gap between components.
   */
  protected int vgap = 0;

  /**
   * Keeps the horizontal gap between components.
   */
  protected int hgap = 0;

  /**
   * Keeps the height of a row.
   */
  protected int maxsize = 0;

  /**
   * Keeps the horizontal margin.
   */
  protected int marginx = 0;

  /**
   * Keeps the vertical margin.
   */
  protected int marginy = 0;

  /**
   * Keeps the max. row number.
   */

  protected int maxRow = -1;

  /**
   * @param    colwidths      array containing all column widths.
   * @param    hgap           horizontal gap between components.
   * @param    vgap           vertical gap between components.
   * @param    marginx        horizontal margin.
   * @param    marginy        vertical margin.
   */
  public FieldTableLayout(int[] colwidths, int hgap, int vgap, int marginx, int marginy)
  {
    // The caller's array is kept and changed in place: negative entries are turned positive below.
    columnWidths = colwidths;
    // There is one more start than there are columns; the last entry holds the total width
    // including the right margin.
    columnStarts = new int[colwidths.length + 1];

    /*
     * The dynamic columns are indicated with negative values
     */
    for (int i = 0; i < colwidths.length; i ++) {
      // A negative width marks a dynamic column. Its absolute value becomes the minimum width, and
      // it grows to the widest preferred size of its single-column components.
      if (colwidths[i] <= -1) {
        colwidths[i] = Math.abs(colwidths[i]);
        dynamicCols.put(new Integer (i), new Vector ());
      }
    }

    this.vgap = vgap;
    this.hgap = hgap;

    this.marginx = marginx;
    this.marginy = marginy;
  } // constructor FieldTableLayout


  /**
   * This method is part of the implementation of the interface LayoutManager.
   *
   * @param    comp         component to be layouted.
   * @param    constraints  is a TableLayoutConstraints object containing all
   *                        information about the position in the table
   *                        grid layout.
   */
  public void addLayoutComponent (Component comp, Object constraints)
  {
    components.add(comp);

    TableLayoutConstraints tlc = (TableLayoutConstraints) constraints;
    constraintMap.put(comp, tlc);

    if (dynamicCols.containsKey (new Integer (tlc.getColumn()))) {

      // Spanning components are not tracked for a dynamic column, so they never widen it.
      if (tlc.getColSpan() == 1) {

        Vector v = (Vector) dynamicCols.get (new Integer (tlc.getColumn()));
        v.add (comp);
      }
    }

    // The maximum row is recomputed over all constraints on every add, so adding n components
    // costs O(n²).
    maxRow = getMaxRow();
  }



  /**
   * This method is part of the implementation of the interface LayoutManager2.
   *
   * @param    target    is the parent Container containing all components.
   * @return   the maximum allowable size of are Container.
   * @see      java.awt.LayoutManager2
   */
  public Dimension maximumLayoutSize (Container target)
  {
    return new Dimension (Integer.MAX_VALUE, Integer.MAX_VALUE);
  }



  /**
   * This method is part of the implementation of the interface LayoutManager2.
   *
   * @param    target    is the parent Container containing all components.
   * @return   the distance in percent from the leftmost point of a component.
   *           The TableLayout manager always calculates the position of the
   *           components in the middle of a component.
   */
  public float getLayoutAlignmentX (Container target)
  {
    return (float) 0.5;
  }



  /**
   * This method is part of the implementation of the interface LayoutManager2.
   *
   * @param    target    is the parent Container containing all components.
   * @return   the distance in percent from the topmost point of a component.
   *           The TableLayout manager always calculates the position of the
   *           components in the middle of a component.
   */
  public float getLayoutAlignmentY (Container target)
  {
    return (float) 0.5;
  }



  /**
   * This method is part of the implementation of the interface LayoutManager2.
   * It caches the size of the parent component the first time it is known.
   *
   * @param    target    is the parent Container containing all components.
   */
  public void invalidateLayout(Container target)
  {
    // ignore containers that have not been sized yet
    if (target.getSize().width == 0 && target.getSize().height == 0)
      return;

    // Only the first non-empty size is cached; later resizes do not replace it.
    if (containerDim == null)
      containerDim = target.getSize();
  }



  /**
   * This method is part of the implementation of the interface LayoutManager.
   * This method is not implemented at all.
   */
  public void addLayoutComponent (String name, Component comp)
  {
    throw new UnsupportedOperationException ("Method addLayoutComponent() not yet implemented.");
  }



  /**
   * This method is part of the implementation of the interface LayoutManager.
   *
   * @param    comp      is the component to be removed.
   */
  public void removeLayoutComponent (Component comp)
  {
    TableLayoutConstraints tlc = (TableLayoutConstraints) constraintMap.get(comp);

    if (tlc != null) {

      Vector v = (Vector) dynamicCols.get (new Integer (tlc.getColumn()));

      if (v != null) {

        v.remove (comp);
        // Removing a component from a dynamic column resets its width to 0, which drops the
        // minimum width from the constructor; the column then shrinks to fit the remaining
        // components.
        columnWidths[tlc.getColumn()] = 0;
      }
    }

    constraintMap.remove(comp);
    components.remove(comp);

    maxRow = getMaxRow();
  }



  /**
   * This method is part of the implementation of the interface LayoutManager.
   *
   * @param    parent    is the parent container holding all components.
   * @return   the preferred size of a parent container.
   */
  public Dimension preferredLayoutSize (Container parent)
  {
    // Row heights come before calcDynamicColumns here, unlike in minimumLayoutSize; the two do not
    // depend on each other.
    int[] heights = calcRowHeights ();

    Dimension dim = new Dimension (0, 0);
    calcDynamicColumns (parent);

    dim.width  = columnStarts[columnStarts.length - 1];
    // heights[maxRow + 1] is the cumulative offset below the last row, including one trailing
    // vgap.
    dim.height = heights[maxRow + 1] + 2 * marginy;

    dim.height += (parent.getInsets().top + parent.getInsets().bottom);
    dim.width  += (parent.getInsets().left + parent.getInsets().right);

    return dim;
  }



  /**
   * This method is part of the implementation of the interface LayoutManager.
   *
   * @param    parent    is the parent container holding all components.
   * @return   the minimum size of a parent container.
   */
  public Dimension minimumLayoutSize (Container parent)
  {
    Dimension dim = new Dimension (0, 0);

    calcDynamicColumns (parent);

    int[] heights = calcRowHeights();

    dim.width  = columnStarts[columnStarts.length - 1];
    dim.height = heights[maxRow + 1] + 2 * marginy;

    dim.height += (parent.getInsets().top + parent.getInsets().bottom);
    dim.width += (parent.getInsets().left + parent.getInsets().right);

    return dim;
  }



  /**
   * This method is part of the implementation of the interface LayoutManager.
   * This method layouts each component according to it's TableLayoutConstraints
   * and the sizes of the columns an rows.
   *
   * @param    parent    is the parent container reference.
   */
  public void layoutContainer (Container parent)
  {
    calcDynamicColumns (parent);

    int[] rowheights = calcRowHeights();
    Component c  = null;

    for (Enumeration en = components.elements(); en.hasMoreElements(); ) {

      c          = (Component) en.nextElement();
      TableLayoutConstraints tlc =
        (TableLayoutConstraints) constraintMap.get(c);
      int col    = tlc.getColumn();
      int row    = tlc.getRow();

      Rectangle rect = new Rectangle();
      rect.x = columnStarts[col];
      rect.y = marginy +
               rowheights[row];

      // A spanning component covers the rows it spans minus the trailing vgap. Other components
      // keep their own preferred height and are not stretched to the row height.
      if (tlc.getRowSpan() != 1)
        rect.height = rowheights[row + tlc.getRowSpan()] -
                      rowheights[row] - vgap;
      else
        rect.height = c.getPreferredSize().height;

      // An explicit width is capped at the column width and never spans columns.
      if (tlc.isWidthSet())
        rect.width =
          tlc.getWidth() < columnWidths[tlc.getColumn()] ? tlc.getWidth()
          : columnWidths[tlc.getColumn()];

      else {

        if (tlc.getColSpan() == 1)
          rect.width = columnWidths[tlc.getColumn()];

        else {
          int width = 0;

          // The span is clipped at the last column so a span that runs past the table stays inside
          // the array.
          for (int i = tlc.getColumn(); i < tlc.getColumn() + tlc.getColSpan() && i < columnWidths.length; i ++){
            width += columnWidths[i];
          }

          // Gaps between spanned columns are added. For example, widths 50 and 60 with hgap 5 give
          // 115.
          width += (tlc.getColSpan() - 1) * hgap;
          rect.width = width;
        }
      }

      // The component is shrunk so it stays inside the parent's right margin; the width can become
      // negative when the parent is too narrow.
      if (rect.x + rect.width > parent.getBounds().width - marginx - parent.getInsets().left - parent.getInsets().right)
        rect.width = parent.getBounds().width - marginx - rect.x - parent.getInsets().left - parent.getInsets().right;

      if (rect.y + rect.height > parent.getBounds().height - marginy - parent.getInsets().top - parent.getInsets().bottom)
        rect.height = parent.getBounds().height - marginy - rect.y - parent.getInsets().top - parent.getInsets().bottom;

      rect.x += parent.getInsets().left;
      rect.y += parent.getInsets().top;

      c.setBounds(rect);

    }

  }



  /**
   * Calculates the maximum size of all dynamic columns.
   *
   * @param    parent    is the parent container reference.
   */
  protected void calcDynamicColumns (Container parent)
  {
    Iterator it = dynamicCols.keySet().iterator();

    Integer index;

    while (it.hasNext()) {
      index = (Integer)it.next();
      Vector v = (Vector)dynamicCols.get(index);
      // The current width is the starting floor, so a dynamic column only ever grows here.
      int maxwidth = columnWidths [index.intValue()];

      Component co;
      Dimension dim;
      Enumeration comps = v.elements();

      while (comps.hasMoreElements()){

        co  = (Component) comps.nextElement();
        dim = co.getPreferredSize();

        if (dim.width > maxwidth) {
          maxwidth = dim.width;
        }
      }

      columnWidths[index.intValue()] = maxwidth;
    }

    int x = marginx;
    columnStarts[0] = x;

    for (int i = 0; i < columnWidths.length; i ++) {
      // The last column is followed by the right margin instead of a gap. For widths {50,60}, hgap
      // 5 and marginx 10, the starts are {10,65,135}.
      if (i == columnWidths.length -1)
        x += columnWidths[i] + marginx;
      else
        x += columnWidths [i] + hgap;

      columnStarts[i+1] = x;
    }

  }


  /**
   * Calculates the heights of all rows according to the preferred sizes of all contained
   * components.
   */
  protected int[] calcRowHeights ()
  {
    // There is one slot per row plus one, so heightst[maxRow+1] gives the total height of all
    // rows.
    int[] heights = new int [maxRow + 2];
    int[] heightst = new int [maxRow + 2];

    for (int i = 0; i < heights.length; i ++)
      heights[i] = 0;

    for (Enumeration en = components.elements(); en.hasMoreElements(); ) {

      Component c = (Component) en.nextElement();

      TableLayoutConstraints tlc = (TableLayoutConstraints) constraintMap.get(c);
      int row = tlc.getRow();

      Dimension d = c.getPreferredSize();

      // Only the starting row of a component sets its height; rowspan is ignored here.
      if (d != null)
        if (d.height > heights[row])
          heights[row] = d.height;
    }

    heightst[0] = 0;
    for (int i = 1; i < heights.length; i ++) {
      // Each offset is a prefix sum: heights {20,30} with vgap 5 give {0,25,60}.
      heightst[i] = heightst[i - 1] + heights[i-1] + vgap;
    }

    return heightst;
  }


  /**
   * Gets the largest row from the table layout.
   */
  protected int getMaxRow ()
  {
    // The count starts at 0, not -1, so an empty layout still reserves one row.
    int result = 0;

    Iterator it = constraintMap.values().iterator();

    while (it.hasNext()) {
      TableLayoutConstraints tlc = (TableLayoutConstraints) it.next();
      // The last occupied row is row + rowspan - 1. For example, row 2 with span 3 gives 4.
      if (tlc.getRow() + (tlc.getRowSpan() - 1) > result)
        result = tlc.getRow() + (tlc.getRowSpan() - 1);
    }

    return result;
  }


  /**
   * Adds a new column and its width to the table layout.
   */
  public void addColumn (int width)
  {
    int[] newWidths = new int [columnWidths.length + 1];

    for (int i = 0; i < columnWidths.length; i ++) {
      newWidths[i] = columnWidths[i];
    }

    newWidths[newWidths.length - 1] = width;

    columnWidths = newWidths;

    // The starts array is recreated and filled with zeros until the next calcDynamicColumns call.
    columnStarts = new int[columnWidths.length + 1];

    /*
     * The dynamic columns are indicated with negative values
     */
    for (int i = 0; i < columnWidths.length; i ++) {
      // Already-positive widths are skipped, so only the new column can be newly marked dynamic.
      // Re-putting a key would replace its component list.
      if (columnWidths[i] <= -1) {
        columnWidths[i] = Math.abs(columnWidths[i]);
        dynamicCols.put(new Integer (i), new Vector ());
      }
    }

  }



  /**
   * Gets the number of columns from the table layout manager.
   */
  public int getColumnCount ()
  {
    return columnWidths.length;
  }

}
