package com.sap.aii.utilxi.swing.toolkit.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The TableLayout layout manager allows you to position components on a virtual grid,
 * similar to Excel, relational Databases and HTML TABLES. You can position components
 * in columns and rows. The TableLayout supports also the spanning over one or more
 * columns or rows.
 * This layout manager is used for the master window (ICCMIniMaintWndImpl), because the
 * content pane contains more then one panel and this panel is to be resized properly. Each of
 * this panels can be layouted individually using a specific layout.
 * <p>
 * The following example shows a possible table layout with the TableLayout manager:
 * Negative values in the array mark columns whose width follows the preferred
 * width of their components.
 * int[] colwidths = new int[] { -1, 80, -1, -1, 200 };
 * int rowheight = 20;
 * JPanel args = new JPanel(new TableLayout(colwidths, rowheight, 5, 5, 0, 0));
 * <p>
 *  col 0    col 1    col 2    col 3    col 4
 *   ---------------------------------------
 *  |        |        |        |        |      | row 0
 *   ---------------------------------------
 *  |        |        |        |        |      | row 1
 *   ---------------------------------------
 */
public final class TableLayout implements LayoutManager2, Serializable
{

	/**
	 * Holds all components to be laid out.
	 */
	private final ArrayList components = new ArrayList();

	/**
	 * Keeps the TableConstraints for each component.
	 */
	private final HashMap constraintMap = new HashMap();

	/**
	 * The width and the height of the parent component.
	 */
	private Dimension containerDim = null;

	/**
	 * Keeps the pixel for the start position of a column.
	 */
	private final int[] columnStarts;

	/**
	 * Keeps the pixel for the width of a column.
	 */
	private final int[] columnWidths;

	/**
	 * Keeps the dynamic columns.
	 */
	private final HashMap dynamicCols = new HashMap();

	/**
	 * Keeps the vertical gap between components.
	 */
	private int vgap = 0;

	/**
	 * Keeps the horizontal gap between components.
	 */
	private int hgap = 0;

	/**
	 * Keeps the height of a row.
	 */
	private int rowHeight = 0;

	/**
	 * Keeps the horizontal margin.
	 */
	private int marginx = 0;

	/**
	 * Keeps the vertical margin.
	 */
	private int marginy = 0;


	/**
	 * Keeps the max. row number.
	 */
	private int maxRow = -1;

	/**
	 * @param columnWidths		array containing all column widths.
	 * @param rowheight       the height of a row
	 * @param hgap            horizontal gap between components.
	 * @param vgap            vertical gap between components.
	 * @param marginx         horizontal margin.
	 * @param marginy         vertical margin.
	 */
	public TableLayout(int[] columnWidths, int rowheight, int hgap, int vgap, int marginx, int marginy) {
		// The caller's array is kept and changed in place, and layoutContainer later overwrites
		// its last entry.
		this.columnWidths = columnWidths;
		int length = columnWidths.length;
		this.columnStarts = new int[length + 1];

		// The dynamic columns are indicated with negative values
		for (int i = 0; i < length; i++) {
			if (columnWidths[i] <= -1) {
				columnWidths[i] = Math.abs(columnWidths[i]);
				this.dynamicCols.put(new Integer(i), new ArrayList());
			}
		}

		rowHeight = rowheight;
		this.vgap = vgap;
		this.hgap = hgap;

		this.marginx = marginx;
		this.marginy = marginy;
	} // constructor TableLayout




	/**
	 * This method is part of the implementation of the interface LayoutManager.
	 *
	 * @param constraints		is a TableLayoutConstraints object containing all
	 *                        information about the position in the table
	 *                        grid layout.
	 * @param comp				component to be layouted.
	 *
	 * @see java.awt.LayoutManager2
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		this.components.add(comp);
		TableLayoutConstraints tlc = (TableLayoutConstraints) constraints;
		this.constraintMap.put(comp, tlc);

		// check if a column was defined as dynamic
		if (this.dynamicCols.size() > 0 && tlc.getColSpan() == 1) {
			List list = (List) this.dynamicCols.get(new Integer(tlc.getColumn()));
			if (list != null) {
				list.add(comp);
			}
		}

		// check if max row has changed
		int rowLength = tlc.getRowSpan()-1 + tlc.getRow();
		// maxRow only grows here; removal recalculates it.
		if (maxRow < rowLength) {
			maxRow = rowLength;
		}
	}

	/**
	 * This method is part of the implementation of the interface LayoutManager2.
	 *
	 * @param target			is the parent Container containing all components.
	 * @return the maximum allowed size of are Container.
	 */
	public Dimension maximumLayoutSize (Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * This method is part of the implementation of the interface LayoutManager2.
	 *
	 * @param target			is the parent Container containing all components.
	 * @return the distance in percent from the leftmost point of a component.
	 * The TableLayout manager always calculates the position of the
	 * Components in the middle of a component.
	 */
	public float getLayoutAlignmentX (Container target){
		return (float)0.5;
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

    if (containerDim == null)
      containerDim = target.getSize();
  }



  /**
   * This method is part of the implementation of the interface LayoutManager.
   * This method is not implemented at all.
   *
   * @param    name       - not used.
   * @param    comp       - not used.
   */
  public void addLayoutComponent (String name, Component comp)
  {
    throw new UnsupportedOperationException ("Method addLayoutComponent() not yet implemented.");
  }



	/**
	 * This method is part of the implementation of the interface LayoutManager.
	 *
	 * @param comp		is the component to be removed.
	 */
	public void removeLayoutComponent(Component comp) {
		TableLayoutConstraints tlc = (TableLayoutConstraints) this.constraintMap.get(comp);
		if (tlc != null) {
			// remove old constraint
			this.constraintMap.remove(comp);
			// check if maxRow has changed
			if (tlc.getRowSpan() -1 + tlc.getRow() >= this.maxRow) {
				calculateMaxRow();
			}
		}

		// remove component
		this.components.remove(comp);
	}



	/**
	 * This method is part of the implementation of the interface LayoutManager.
	 *
	 * @param parent			is the parent container holding all components.
	 * @return the preferred size of a parent container.
	 */
	public Dimension preferredLayoutSize (Container parent) {
		// The column starts are recalculated here before they are used. For maxRow 1, rowHeight
		// 20, vgap 5 and marginy 0 the height is 45.
		calcDynamicColumns ();
		Dimension dim = new Dimension(this.columnStarts[this.columnStarts.length -1], this.maxRow * (this.vgap + this.rowHeight) + this.rowHeight + (this.marginy *2));
		Insets parentInsets = parent.getInsets();
		dim.height += (parentInsets.top + parentInsets.bottom);
		dim.width  += (parentInsets.left + parentInsets.right);
		return dim;
	}



	/**
	 * This method is part of the implementation of the interface LayoutManager.
	 *
	 * @param parent			is the parent container holding all components.
	 * @return the minimum size of a parent container.
	 */
	public Dimension minimumLayoutSize (Container parent) {
		calcDynamicColumns ();
		return preferredLayoutSize(parent);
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
    calcDynamicColumns ();

    // The last column is stretched to fill the parent's remaining width. This overwrites the
    // configured width, and later size calculations see the new value.
    final int lastColumn = parent.getSize().width  - this.columnStarts[this.columnStarts.length - 2] - this.marginx;
    this.columnWidths[this.columnStarts.length - 2] = lastColumn;

    int size = this.components.size();
    for (int i = 0; i < size; ++i) {
      final Component c  = (Component) this.components.get(i);
      final TableLayoutConstraints tlc = (TableLayoutConstraints) this.constraintMap.get(c);

      final Rectangle rect = new Rectangle();
      rect.x = this.columnStarts[tlc.getColumn()];
      rect.y = this.marginy + tlc.getRow() * this.vgap
                            + tlc.getRow() * this.rowHeight;

      // All rows share the fixed rowHeight. A span of 2 with height 20 and vgap 5 gives 45.
      rect.height = this.rowHeight + (tlc.getRowSpan() - 1) * (this.rowHeight + this.vgap);
      if (tlc.isWidthSet()) {
        rect.width =
          tlc.getWidth() < columnWidths[tlc.getColumn()] ? tlc.getWidth()
                                                         : columnWidths[tlc.getColumn()];
      } else {
        if (tlc.getColSpan() == 1) {
          rect.width = columnWidths[tlc.getColumn()];
        } else {
          int width = 0;
          for (int j = tlc.getColumn(); j < tlc.getColumn() + tlc.getColSpan() && j < this.columnWidths.length; ++j) {
            width += this.columnWidths[j];
          }
          width += (tlc.getColSpan() - 1) * this.hgap;
          rect.width = width;
        }
      }

      Insets parentInsets = parent.getInsets();

      // Unlike FieldTableLayout, only the width is clipped to the parent; the height is not.
      if (rect.x + rect.width > parent.getBounds().width - marginx - parentInsets.left - parentInsets.right) {
        rect.width = parent.getBounds().width - this.marginx - rect.x - parentInsets.left - parentInsets.right;
      }
      
      rect.x += parentInsets.left;
      rect.y += parentInsets.top;
      c.setBounds(rect);
    }
  }

  /**
   * Calculates the maximum size of all dynamic columns.
   */
  private void calcDynamicColumns ()
  {
    final Iterator it = this.dynamicCols.keySet().iterator();

    while (it.hasNext()) {
      final Integer index = (Integer) it.next();
      final List list = (List) this.dynamicCols.get(index);
      // The current width is the starting floor, so a dynamic column never shrinks here.
      int maxwidth = this.columnWidths [index.intValue()];

      final int size = list.size();
      for (int i = 0; i < size; ++i) {
        final Component co = (Component) list.get(i);
        final Dimension dim = co.getPreferredSize();

        if (dim.width > maxwidth) {
          maxwidth = dim.width;
        }
      }

      this.columnWidths[index.intValue()] = maxwidth;
    }

    int x = this.marginx;
    this.columnStarts[0] = x;

    for (int i = 0; i < this.columnWidths.length; i ++) {
      if (i == this.columnWidths.length - 1) {
        x += this.columnWidths[i] + this.marginx;
      } else {
        x += this.columnWidths [i] + this.hgap;
      }

      this.columnStarts[i+1] = x;
    } // for
  } // calcDynamicColumns

	/**
	 * Gets the number of columns from the table layout manager.
	 *
	 * @return number of columns
	 */
	public int getNumberOfColumns() {
		return this.columnWidths.length;
	}

	/**
	 * Calculates the greatest row using the constraints.
	 */
	private void calculateMaxRow() {
		// Starting at -1 means an empty layout still yields a preferred height of one row.
		this.maxRow = -1;
		Iterator it = this.constraintMap.values().iterator();
		while(it.hasNext()) {
			TableLayoutConstraints tlc = (TableLayoutConstraints) it.next();
			int currentValue = tlc.getRowSpan() -1 + tlc.getRow();
			if (currentValue > this.maxRow) {
				this.maxRow = currentValue;
			}
		}
	}
}
