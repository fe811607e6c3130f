package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.utilxi.swing.toolkit.ToolTip;

/**
 * The enhanced class for tree table tooltips.
 * This class add a header to tool tip, even without text.
 */
public class DynToolTip extends ToolTip {

  private static String toolTipHead =
    "<html><head>"
    + "<meta content=\"text/html; charset=UTF-8\">"
    + "<style type=\"text/css\"><!-- "
    + "body {font-family: dialog; font-style: normal; font-size: small;} "
    + "--></style></head>";

  /**
   * Default table width in pixels, applied by every constructor.
   */
  private static final int MAX_WIDTH = 250;

  private int maxWidth;

  /**
   * See {@link ToolTip#ToolTip(Object)}.
   */
  public DynToolTip(Object tooltip) {
    super(tooltip);
    init();
  }

  /**
   * See {@link ToolTip#ToolTip(int)}.
   */
  public DynToolTip(int numcols) {
    super (numcols);
    init();
  }

  /**
   * See {@link ToolTip#ToolTip(int, String)}.
   */
  public DynToolTip(int numcols, String stringData) {
    super(numcols, stringData);
    init();
  }

  /**
   * See ToolTip#ToolTip(int, Object[]). This public constructor present a fixed-cell tooltip
   * @param numcols number of columns in tooltip table
   * @param objectData objects defining the tooltip cells
   */
  public DynToolTip(int numcols, Object[] objectData) {
    super(numcols, objectData);
    init();
  }

  /**
   * This method creates the custom header of tool tip.
   */
  protected void buildHtmlHeader(StringBuffer sb) {
    sb.append(toolTipHead);
    sb.append("<body>");
    sb.append("<table");
    // A width of zero or less leaves the table without a width attribute.
    if (maxWidth > 0) {
      sb.append(" width=\"").append(maxWidth).append('"');
    }
    sb.append(" cellspacing=\"0\" cellpadding=\"0\" >");
    // The current time makes each tooltip text differ, even when the content is equal.
    sb.append("<id id=\"").append(System.currentTimeMillis()).append("\">");
  }


  private void init() {
    setMaxWidth(MAX_WIDTH);
    setGridVisible(true);
  }

  /**
   * Set the maximum width in PIXELS (not characters).
   * Default is 250.
   * @param maxWidth the maxWidth to set
   */
  private void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
  }
}
