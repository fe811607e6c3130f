package com.sap.aii.util.misc.api;

import java.util.Locale;
import java.util.Vector;

/**
 * <CODE>MessageTable</CODE> implements a simple table consisting of
 * {@link Message}s for display.
 *
 */

public class MessageTable extends AbstractMessage {

  //@# Serial UID
  private static final long serialVersionUID = 42L;

  /** A table without any border lines. */
  public static final int NO_BORDER = 0;
  /** A table with solid border lines. */
  public static final int SOLID_BORDER = 1;

  /**
   * Only NO_BORDER or SOLID_BORDER are stored here, because setStyle rejects every other value.
   */
  private int style = NO_BORDER;
  private Message[] header;
  private Vector rows = new Vector();

  /**
   * Default constructor for a message table without any border lines.
   */
  public MessageTable() {
  }

  /**
   * Constructor for a message table with the border style specified by style.
   * An <CODE>IllegalArgumentException</CODE> is thrown if style is neither
   * of the two there allowed values.
   * @param style a <CODE>NO_BORDER</CODE> or <CODE>SOLID_BORDER</CODE> border style
   */
  public MessageTable(int style) {
    setStyle(style);
  }

  /**
   * Returns the style of the message table, where either <CODE>NO_BORDER</CODE>
   * or <CODE>SOLID_BORDER</CODE> is possible.
   * @return the border style of the message table
   */
  public int getStyle() {
    return style;
  }

  /**
   * Sets the style of this <CODE>MessageTable</CODE>. An <CODE>IllegalArgumentException</CODE>
   * is thrown if style is neither <CODE>NO_BORDER</CODE>
   * nor <CODE>SOLID_BORDER</CODE>.
   * @param style the border style of the message table
   */
  public void setStyle(int style) {
    // This range check relies on the two styles being the consecutive values 0 and 1, so a new
    // style must widen the bounds here.
    if (style < NO_BORDER || style > SOLID_BORDER)
      throw new IllegalArgumentException("Style must be one of NO_BORDER or SOLID_BORDER.");
    this.style = style;
  }

  /**
   * Sets the <CODE>header</CODE> of this <CODE>MessageTable</CODE> which has
   * exactly one entry for each column of the following rows.
   * @param header the table header consisting of messages for the columns
   */
  public void setHeader(Message[] header) {
    // A null header means no header row is rendered and none is localized.
    this.header = header;
  }

  /**
   * Adds a row to the table where the row is denoted by <CODE>row</CODE>
   * which has an entry for each column.
   * @param row a row of the table consisting of column entries
   */
  public void addRow(Message[] row) {
    // Null rows are dropped here, so finallyLocalize and toHTML can walk every stored row without
    // checking it.
    if (row != null)
      rows.add(row);
  }


  /* (non-Javadoc)
   * @see com.sap.aii.util.misc.api.Message#finallyLocalize(java.util.Locale)
   */
  public void finallyLocalize(Locale locale) {
    int j;

    if (header != null)
      for (j = 0; j < header.length; j++)
        header[j].finallyLocalize(locale);

    for (int i = 0; i < rows.size(); i++) {
      Message[] row = (Message[]) rows.get(i);
      for (j = 0; j < row.length; j++)
        row[j].finallyLocalize(locale);
    }
  }



  /* (non-Javadoc)
   * @see com.sap.aii.util.misc.api.Message#toHTML(java.util.Locale, InteractionMap)
   */
  public String toHTML(Locale locale, InteractionMap imap) {
    String tableAtts = " border='0'";
    String cellAtts = "";

    if (style == SOLID_BORDER) {
      tableAtts = " border='1' style='border-style:solid'";
      cellAtts = " style='border-style:solid'";
    }
    StringBuffer buf = new StringBuffer("<table" + tableAtts + ">");

    // Index -1 stands for the header, so header and body rows share one loop. The header pass is
    // skipped when no header is set, and it writes th cells instead of td.
    for (int i = -1; i < rows.size(); i++) {
      Message[] row;

      if (i == -1)
        if (header == null)
          continue;
        else
          row = header;
      else
        row = (Message[]) rows.get(i);

      buf.append("<tr>");
      for (int j = 0; j < row.length; j++) {
        buf.append(i == -1 ? "<th" : "<td");
        buf.append(cellAtts + ">");
        // Each cell renders itself with the same locale and interaction map as the table.
        String cell = row[j].toHTML(locale, imap);
        buf.append(cell);
        buf.append(i == -1 ? "</th>\n" : "</td>\n");
      }
      buf.append("</tr>\n");
    }
    buf.append("</table>");

    return buf.toString();
  }


  /**
   * The plain-text form is a fixed placeholder and includes none of the cell contents.
   */
  public String toString(Locale loc) {
    return "[TABLE]";
  }

}
