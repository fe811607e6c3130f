/*
 * Holds an optional header row and a list of message rows and renders them as an HTML table, with
 * or without solid borders. finallyLocalize and toHTML walk the header first and then each row in
 * insertion order; the plain-text form yields only a placeholder.
 */
package com.sap.aii.util.misc.api;

import java.util.Locale;
import java.util.Vector;

public class MessageTable extends AbstractMessage
{
  private static final long serialVersionUID = 42L;
  public static final int NO_BORDER = 0;
  public static final int SOLID_BORDER = 1;
  private int style = NO_BORDER;
  private Message[] header;
  private Vector rows = new Vector();

  public MessageTable()
  {}

  public MessageTable(int style)
  {
    setStyle(style);
  }

  public int getStyle()
  {
    return style;
  }

  public void setStyle(int style)
  {
    if ((style< NO_BORDER) || (style> SOLID_BORDER))
    {
      throw new IllegalArgumentException("Style must be one of NO_BORDER or SOLID_BORDER.");
    }
    this.style = style;
  }

  public void setHeader(Message[] header)
  {
    this.header = header;
  }

  /**
   * A null row is ignored, while the cells of a row are used as given.
   */
  public void addRow(Message[] row)
  {
    if (row != null)
      rows.add(row);
  }

  public void finallyLocalize( Locale locale)
  {
    Message[] row;
    if( header != null )
    {
      for (int j = 0; j < header.length; j++)
        header[j].finallyLocalize( locale );
    }
    for (int i = 0; i < rows.size(); i++)
    {
      row = (Message[]) rows.get(i);
      for (int j = 0; j < row.length; j++)
      {
         row[j].finallyLocalize( locale );
      }
    }
  }

  public String toHTML( Locale locale, InteractionMap imap )
  {
    String tableAtts = " border='0'";
    String cellAtts = "";
    switch (style)
    {
      case NO_BORDER :
        break;
      case SOLID_BORDER :
        // SOLID_BORDER sets border='1' on the table and a solid border style on each cell;
        // NO_BORDER keeps the defaults above.
        tableAtts = " border='1' style='border-style:solid'";
        cellAtts = " style='border-style:solid'";
        break;
    }
    StringBuffer buf = new StringBuffer("<table"+tableAtts+">");

    Message[] row;
    // Starts at -1 so the header goes out as the first row through the same cell loop; without a
    // header, continue skips that pass.
    ROWS: for (int i = -1; i < rows.size(); i++) // -1 indicates the header
    {
      if( i==-1)
      {
        if( header!=null )
          row = header;
        else
          continue ROWS;
      }
      else
      {
        row =(Message[]) rows.get(i);
      }
      buf.append("<tr>");
      for (int j = 0; j < row.length; j++)
      {
        // Index -1 marks the header, whose cells become th elements; body cells become td, and
        // both carry cellAtts.
        buf.append(i==-1 ? "<th" : "<td");
        buf.append(cellAtts + ">");

        String cell = row[j].toHTML(locale, imap);
        buf.append(cell);
        buf.append(i==-1 ? "</th>\n" : "</td>\n");
      }
      buf.append("</tr>\n");
    }
    buf.append("</table>");
    return buf.toString();
  }

/*
  A table has no plain-text form, so only a placeholder is returned.
*/
  public String toString( Locale loc )
  {
    return "[TABLE]";
  }
}
